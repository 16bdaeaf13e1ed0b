/*
 * Captures the screen of FloatView.mActivity and shows it in a window slightly smaller than the
 * display. When the capture succeeds it also plays a sound and writes the bitmap to the screenshot
 * directory on a background thread. The file is named from Const.dateFormat() taken once at
 * creation. onDestroy waits for that thread before recycling the bitmap, so the shared _bit field
 * is never freed mid-write.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvotia.floatwindow.util.Const;
import com.belvotia.floatwindow.util.FileUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.ScreenShot;
import com.belvotia.util.Util;

/**
 * 截屏预览 并保存
 * 
 */
public class ScreenShotActivity extends FatherActivity {
	
	private MediaPlayer mPlayer;
	
	private Bitmap _bit;
	
	private Thread mSaveThread;
	
	private ImageView mImageView;
	
	private RelativeLayout mLayout;
	
	private View mLayoutShare;
	
	private String mImageName = "";
	
	private View.OnClickListener mListener;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setFinishOnTouchOutside(true);
		
		setContentView(Util.getResID(this, "float_window_screenshotactivity", "layout"));
		
		// The name is fixed once here, so the save thread writes to the same file even if it runs
		// later.
		mImageName = Const.dateFormat();
		
		_bit = ScreenShot.takeScreenShot(FloatView.mActivity);
		
		int screenWidth  = this.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		
        // The window is inset by 70 px in each dimension; on a 1080×1920 display it becomes
        // 1010×1850.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - 70, screenHeight - 70);
        
		mImageView = (ImageView) findViewById(Util.getResID(this, "float_window_screenshot_image", "id"));
		

		mLayout = (RelativeLayout) findViewById(Util.getResID(this, "float_window_screenshot_relativelayout", "id"));
		
		mLayoutShare = findViewById(Util.getResID(this, "float_window_screenshot_layout_share", "id"));

		initListener();
		mLayoutShare.setOnClickListener(mListener);
		
		mLayout.setLayoutParams(layoutParams);
		
		// With a null capture there is no image, sound or save thread, which is why onDestroy
		// joins mSaveThread only when _bit is non-null.
		if (_bit != null) {
			
			mImageView.setImageBitmap(_bit);
			
			mPlayer = MediaPlayer.create(getApplicationContext(), Util.getResID(this, "float_window_screenshot_layout_share", "raw"));

			mPlayer.start();
						
			mSaveThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The write runs off the UI thread so that encoding and disk output do not
					// stall the preview.
					FileUtil.saveBitmap(_bit, FileUtil.createFile(Const.BOOTPATH_SCREENSHOT, mImageName + Const.INAGE_FORMAT));
				}
			});
			mSaveThread.start();
					  
		}
		
	}

	private void initListener() {
		mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();

			}
			// The player is stopped, not just paused, and nothing restarts it in onResume, so the
			// sound plays only once.
			mPlayer.stop();
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (_bit != null) {
			try {
				// Recycling before the save thread ends would free the bitmap while it is still
				// being written.
				mSaveThread.join(); // 等截图保存完再回收
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			_bit.recycle();
		}
		_bit = null;
		
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}

	}

}
