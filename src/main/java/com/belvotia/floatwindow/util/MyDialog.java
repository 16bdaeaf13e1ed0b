/*
 * Shows the floating menu as a Dialog and starts one activity per menu row; its layout and view
 * ids are all resolved by name through Util.getResID. onCreate inflates the layout, looks up eight
 * row layouts and calls initListener. It then attaches that one shared listener to every row, and
 * the listener picks its target by comparing the clicked view's id. Every dismissal reports back
 * through the KeyBackListener set by addCallBack, which FloatView passes in before show().
 */
package com.belvotia.floatwindow.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.ForumActivity;
import com.belvotia.floatwindow.activity.GiftActivity;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.floatwindow.activity.ShareActivity;
import com.belvotia.util.Util;

public class MyDialog extends Dialog {

	/**
	 * The context the dialog was built with; it both resolves resource ids and starts the menu
	 * activities, and FloatView passes an Activity here.
	 */
	Context mContext;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public MyDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	private ImageView mBtnClose;
	private ImageView mBtnForum;
	private ImageView mBtnService;
	private ImageView mBtnMoreGames;
	private ImageView mBtnCode;

	private ImageView mBtnGift;
	/**
	 * Clicks are taken on these row layouts; the ImageViews above are only looked up and get no
	 * listeners.
	 */
	private View mLayoutForum, mLayoutService, mLayoutMoreGames, mLayoutCode, mLayoutGift,
					mLayoutClose, mLayoutScreenShot,	mLayoutAccountCenter;
	private View.OnClickListener mListener;

	private FloatView.KeyBackListener mKeyBackListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Every id below is looked up inside this layout; a name missing from it makes
		// findViewById return null, and the matching setOnClickListener call then throws.
		setContentView(Util.getResID(mContext, "float_window_dialogactivity", "layout"));

		mLayoutGift = findViewById(Util.getResID(mContext, "float_window_layout_gift", "id"));
		mLayoutForum = findViewById(Util.getResID(mContext, "float_window_layout_forum", "id"));
		mLayoutService = findViewById(Util.getResID(mContext, "float_window_layout_custom_service", "id"));
		mLayoutScreenShot = findViewById(Util.getResID(mContext, "float_window_layout_screen_shot", "id"));
		mLayoutCode = findViewById(Util.getResID(mContext, "float_window_layout_share", "id"));
		mLayoutMoreGames = findViewById(Util.getResID(mContext, "float_window_layout_more_games", "id"));
		mLayoutAccountCenter = findViewById(Util.getResID(mContext, "float_window_layout_account_center", "id"));
		mLayoutClose = findViewById(Util.getResID(mContext, "float_window_layout_close", "id"));

		mBtnClose = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_close", "id"));
		mBtnForum = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_forum_image", "id"));
		mBtnService = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_custom_service_image", "id"));
		mBtnMoreGames = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_more_games_image", "id"));
		mBtnCode = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_share_image", "id"));
		mBtnGift = (ImageView) findViewById(Util.getResID(mContext, "float_window_float_gift_image", "id"));

		// Must run before the setOnClickListener calls, or every row would receive a null
		// listener.
		initListener();

		mLayoutGift.setOnClickListener(mListener);
		mLayoutForum.setOnClickListener(mListener);
		mLayoutService.setOnClickListener(mListener);
		mLayoutScreenShot.setOnClickListener(mListener);
		mLayoutMoreGames.setOnClickListener(mListener);
		mLayoutCode.setOnClickListener(mListener);
		mLayoutAccountCenter.setOnClickListener(mListener);
		mLayoutClose.setOnClickListener(mListener);
	}

	private void initListener() {
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Ids are compared with names resolved again on every click; a view whose id
				// matches none of them does nothing.
				int _id = view.getId();

				if (_id == Util.getResID(mContext, "float_window_layout_forum", "id")) {
					Intent _intent = new Intent(mContext, ForumActivity.class);
					// Activities start on top of the dialog without dismissing it, so the menu is
					// still showing when they finish.
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_custom_service", "id")) {
					Intent _intent = new Intent(mContext, ServiceActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_more_games", "id")) {
					Intent _intent = new Intent(mContext, MoreGamesActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_share", "id")) {
					Intent _intent = new Intent(mContext, ShareActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_gift", "id")) {
					Intent _intent = new Intent(mContext,  GiftActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_screen_shot", "id")) {
					Intent _intent = new Intent(mContext,  PlatformCoinActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_account_center", "id")) {
					Intent _intent = new Intent(mContext, AccountCenterActivity.class);
					mContext.startActivity(_intent);
				} else if (_id == Util.getResID(mContext, "float_window_layout_close", "id")) {

					// Goes through the overridden dismiss, so closing from this row also notifies
					// the KeyBackListener.
					MyDialog.this.dismiss();
				}
			}
		};
	}

	/**
	 * Holds one listener; a later call replaces it, and null stops the notification.
	 */
	public void addCallBack(FloatView.KeyBackListener keyBackListener) {
		mKeyBackListener = keyBackListener;
	}

	@Override
	public void dismiss() {
		// Any dismissal that reaches this method, including the close row and a back-key cancel,
		// reports onClickBack(true) after the window is gone.
		super.dismiss();
		if (mKeyBackListener != null) mKeyBackListener.onClickBack(true);
	}

}
