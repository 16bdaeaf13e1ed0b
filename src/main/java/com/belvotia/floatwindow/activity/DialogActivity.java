/*
 * Shows a small menu window whose clickable rows each open another float-window screen, and whose
 * close row finishes the window. onCreate inflates the layout and finds each row by resource name
 * through Util.getResID. It then builds one shared click listener in initListener and attaches it
 * to all eight rows. The listener works out which row was tapped by comparing the view's id with
 * ids looked up again under the same names. Those names must therefore match between the layout
 * and both lookups.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvotia.util.Util;

public class DialogActivity extends Activity {

	private View mLayoutGift;
	private View mLayoutForum;
	private View mLayoutService;
	private View mLayoutMoreGames;
	private View mLayoutCode;
	private View mLayoutClose;
	private View mLayoutScreenShot;
	private View mLayoutAccountCenter;

	private ImageView mBtnForum;
	private ImageView mBtnService;
	private ImageView mBtnMoreGames;
	private ImageView mBtnCode;
	private ImageView mBtnGift;
	private ImageView mBtnClose;

	private View.OnClickListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A touch outside the window's bounds finishes the activity, so the close row is not the
		// only way out.
		setFinishOnTouchOutside(true);

		setContentView(Util.getResID(this, "float_window_dialogactivity",
				"layout"));

		// Each row is looked up under the same name the listener later compares against; renaming
		// one in the layout needs both places changed.
		mLayoutGift = findViewById(Util.getResID(this,
				"float_window_layout_gift", "id"));

		mLayoutForum = findViewById(Util.getResID(this,
				"float_window_layout_forum", "id"));
		mLayoutService = findViewById(Util.getResID(this,
				"float_window_layout_custom_service", "id"));

		mLayoutScreenShot = findViewById(Util.getResID(this,
				"float_window_layout_screen_shot", "id"));
		mLayoutCode = findViewById(Util.getResID(this,
				"float_window_layout_share", "id"));
		mLayoutMoreGames = findViewById(Util.getResID(this,
				"float_window_layout_more_games", "id"));
		mLayoutAccountCenter = findViewById(Util.getResID(this,
				"float_window_layout_account_center", "id"));

		mLayoutClose = findViewById(Util.getResID(this,
				"float_window_layout_close", "id"));

		mBtnClose = (ImageView) findViewById(Util.getResID(this,
				"float_window_float_close", "id"));

		mBtnForum = (ImageView) findViewById(Util.getResID(this,
				"float_window_float_forum_image", "id"));

		mBtnService = (ImageView) findViewById(Util.getResID(this,
				"float_window_float_custom_service_image", "id"));

		mBtnMoreGames = (ImageView) findViewById(Util.getResID(this,
				"float_window_float_more_games_image", "id"));

		mBtnCode = (ImageView) findViewById(Util.getResID(this,
				"float_window_float_share_image", "id"));

		mBtnGift = (ImageView) findViewById(Util.getResID(this,
				"float_window_float_gift_image", "id"));

		// This must run before the setOnClickListener calls below, because until then mListener is
		// null and the rows would be given no listener.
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

	/**
	 * One listener is shared by all rows instead of one per row, so the branch chosen depends only
	 * on the tapped view's id.
	 */
	private void initListener() {
		mListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// The id is checked against each row in turn; an id matching none of them falls
				// through and does nothing.
				int _id = view.getId();
				if (_id == Util.getResID(DialogActivity.this, "float_window_layout_forum", "id")) {
					
					// The intent only names the target class through the application context,
					// while startActivity is called on this activity, so the new screen opens in
					// the current task.
					Intent _intent = new Intent(getApplicationContext(), ForumActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_custom_service", "id")) {
					
					Intent _intent = new Intent(getApplicationContext(), ServiceActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_more_games", "id")) {
					
					Intent _intent = new Intent(getApplicationContext(), MoreGamesActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_share", "id")) {
					
					Intent _intent = new Intent(getApplicationContext(), CodeActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_gift", "id")) {
					
					Intent _intent = new Intent(getApplicationContext(), GiftActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_screen_shot", "id")) {
					
					Intent _intent = new Intent(getApplicationContext(), ScreenShotActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_account_center", "id")) {
					
					Intent _intent = new Intent(getApplicationContext(), AccountCenterActivity.class);
					startActivity(_intent);
					
				}else if (_id == Util.getResID(DialogActivity.this, "float_window_layout_close", "id")) {
					
					// Only the close row ends this window; the other rows leave it open under the
					// screen they start.
					finish();
				}
				
			}
		};

	}

	/**
	 * These lifecycle overrides add nothing beyond the superclass behaviour.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
