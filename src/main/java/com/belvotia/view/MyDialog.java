/*
 * Builds, but does not show, a centred loading dialog whose theme and layout are found by name at
 * run time; callers show and dismiss it.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.belvotia.util.Util;

/** 加载中对话框 */
public class MyDialog {

	public static Dialog getDialog(Context context) {
		Dialog dialog = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_load_dialog", "layout"));
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
}
