/*
 * Renders an activity's whole decor view into a new bitmap that the caller owns.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** 截取Activity的界面 */
public class ScreenShot {

	/** 界面还没有大小时返回null */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A width or height of 0 means the view has not been laid out yet.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
