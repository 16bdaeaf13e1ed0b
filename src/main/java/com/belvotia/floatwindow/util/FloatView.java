/*
 * Shows a draggable floating button as a PopupWindow over an Activity and opens the MyDialog menu
 * when it is tapped. All state is static, so only one button exists at a time. showFloatView
 * records the Activity, screen width and position, inflates the layout and shows the popup. The
 * touch listener moves the popup and snaps it to the nearer side edge on release, and the click
 * listener opens the dialog and then calls destoryFloatView. keyBackListener must be set before a
 * tap to reach the dialog.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvotia.util.Util;

public class FloatView {

	private static final String TAG = "FloatView";


	/**
	 * Last Activity given to showFloatView; the click listener reuses it for the dialog and for
	 * dismissing the popup.
	 */
	public static Activity mActivity;


	static WindowManager                 mWindowManager;

	public interface KeyBackListener {

		void onClickBack(boolean pIsCameraBack);

	}

	public static boolean                mIsExistsSubView   = false;

	/**
	 * mIsUp and mIsMove let the click listener tell a tap from the end of a drag, since both end
	 * in a click.
	 */
	static boolean                       mIsUp;
	static boolean                       mIsMove;

	static int                           mPointX;

	/**
	 * Read on each showFloatView; half of mScreenW decides which edge the button snaps to.
	 */
	public static int mScreenW;
	public static int mScreenH;

	static int                           mPointY;

	static LinearLayout mFloatLayout;

	static PopupWindow   popup = null;

	public static KeyBackListener keyBackListener;
	static ImageButton                   mFloatView;

	public static void showFloatView(	final Activity pContext,
										int pointX,
										int pointY,
										boolean useLastPoint) {

		final WindowManager.LayoutParams wmParams;

		// A popup that is already showing is left alone, so repeated calls never stack buttons or
		// move the existing one.
		if (popup != null && popup.isShowing()) return;

		mActivity = pContext;

		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);

		mScreenW = mWindowManager.getDefaultDisplay().getWidth();

		if (!useLastPoint) {
			mPointX = pointX;
			mPointY = pointY;
		} else {
			// With useLastPoint the saved X snaps to an edge and the saved Y is kept: on a
			// 1080-wide screen X 400 becomes 0 and X 700 becomes 1080.
			if (mScreenW / 2 >= mPointX) {
				mPointX = 0;
			}else{
				mPointX = mScreenW;
			}
		}

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mFloatLayout = (LinearLayout) inflater.inflate(Util.getResID(mActivity, "float_window_float_layout", "layout"), null);
		mFloatView = (ImageButton) mFloatLayout.findViewById(Util.getResID(mActivity, "float_window_float_id", "id"));

		View.OnTouchListener _Listener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Rect _rect = new Rect();

				v.getDrawingRect(_rect);

				// Event coordinates are local to the button, so a drag starts only once the finger
				// leaves the button's own rectangle; small moves inside it still count as a tap.
				boolean isContains = _rect.contains((int) event.getX(), (int) event.getY());

				if (MotionEvent.ACTION_MOVE == event.getAction() && !isContains) {

					// Centres the button under the finger in raw screen coordinates, lifted a
					// further 25 pixels on Y.
					wmParams.x = mPointX = (int) event.getRawX() - v.getMeasuredWidth() / 2;
					wmParams.y = mPointY = (int) event.getRawY() - v.getMeasuredHeight() / 2 - 25;

					popup.update(mPointX, mPointY, -1, -1);

					mIsMove = true;
					mIsUp = false;

					return true;
				}

				// On release, snaps to the nearer side edge by the same half-width rule as
				// useLastPoint, keeping Y.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mScreenW / 2 >= mPointX){
						wmParams.x = mPointX = 0;
					}else{
						wmParams.x = mPointX = mScreenW;
					}
					popup.update(mPointX, mPointY, -1, -1);
					mIsUp = true;
				} else {
					mIsUp = false;
				}

				// Returning false leaves the gesture to the button itself, so the click listener
				// still runs after ACTION_UP.
				return false;
			}
		};

		mFloatView.setOnTouchListener(_Listener);

		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A click that follows a drag only clears mIsMove, so the next plain tap opens the
				// menu.
				if (mIsUp && !mIsMove) {
					MyDialog dialog = new MyDialog(mActivity,
							Util.getResID(mActivity, "Float_Window_Theme_NoTitle_myinfo", "style"));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					if (keyBackListener != null) dialog.addCallBack(keyBackListener);
					dialog.show();

					FloatView.destoryFloatView(mActivity);

				} else {
					mIsMove = false;
				}
			}
		});

		popup = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Not focusable, so key events still reach the Activity beneath while touches on the
		// button are delivered.
		popup.setFocusable(false);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		popup.showAtLocation(mFloatView, Gravity.LEFT | Gravity.TOP, mPointX, mPointY);
		popup.update();
	}

	public static void destoryFloatView(Context pContext) {

		// pContext is not used, and the static fields are kept, so a later showFloatView with
		// useLastPoint starts from the last position.
		if (mFloatLayout != null && popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

}
