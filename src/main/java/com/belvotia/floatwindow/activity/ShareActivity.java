/*
 * Lets the player share game content according to Conet.gameInfor.getShareType(). Type 1 sends the
 * share text, type 2 sends a downloaded image, and type 3 copies the text to the clipboard and
 * sends the image. Each onResume for types 2 and 3 asks HttpUtil.downLoadData to fetch the share
 * image into fileImage. The handler then receives HANDLER_FINISH_DOWNLOAD, with arg1 1 on success,
 * and shows the image and enables the share button. shareMsg later reads the same file.
 */
package com.belvotia.floatwindow.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.io.File;

/**
 * 分享
 * 
 */
public class ShareActivity extends FatherActivity {

	private TextView mTextTile;
	private TextView mTextShare;
	private Button mBtnCancle;
	private Button mBtnSure;

	private ImageView mImageView;

	private Handler mHandler;

	/**
	 * This code is passed to downLoadData and matched in the handler, so the two must stay equal.
	 */
	private static int HANDLER_FINISH_DOWNLOAD = 0;

	/**
	 * Every download overwrites this one fixed path, and shareMsg attaches whatever file is there.
	 */
	private String fileImage = Const.BOOTPATH + "/share.img";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_shareactivity",
				"layout"));

		mTextTile = (TextView) findViewById(Util.getResID(this,
				"float_window_title_text_msg", "id"));

		mTextShare = (TextView) findViewById(Util.getResID(this,
				"float_window_share_content", "id"));

		mBtnCancle = (Button) findViewById(Util.getResID(this,
				"float_window_title_btn_backgame", "id"));

		mBtnSure = (Button) findViewById(Util.getResID(this,
				"float_window_share_btn_sure", "id"));

		mImageView = (ImageView) findViewById(Util.getResID(this,
				"float_window_share_image", "id"));

		// The handler is created on the UI thread in onCreate, so its view updates run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				int what = msg.what;
				if (what == HANDLER_FINISH_DOWNLOAD) {
					// Only arg1 equal to 1 counts as success; any other value shows the failure
					// toast and leaves the image hidden.
					if (msg.arg1 == 1) {
						mBtnSure.setEnabled(true);
						// 把文件解析成uri，传递给ImageView
						mImageView.setImageURI(Uri.fromFile(new File(fileImage)));
						mImageView.setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), "图片加载成功",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "图片加载失败",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		};

		mTextTile.setText(Util.getResID(this, "float_window_share", "string"));
		mBtnCancle.setText(Util.getResID(this, "float_window_cancel", "string"));

		// With no game info the default text stays, and onResume disables the share button.
		if (Conet.gameInfor != null) {
			mTextShare.setText(Conet.gameInfor.getShareText());
		}

		mBtnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareMsg();
			}
		});
	}

	// 分享的方法
	public void shareMsg() {

		Intent intent = new Intent(Intent.ACTION_SEND);

		// Any share type other than 1, 2 or 3 leaves the intent with no type or extras, yet the
		// chooser is still opened.
		if (Conet.gameInfor.getShareType() == 1) {

			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, Conet.gameInfor.getShareText());

		} else if (Conet.gameInfor.getShareType() == 2) {

			File f = new File(fileImage);

			// If the image is missing, the intent goes out with no type or stream.
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}

		} else if (Conet.gameInfor.getShareType() == 3) {

			// For type 3 the text travels through the clipboard because the intent itself carries
			// only the image.
			setClipboard(Conet.gameInfor.getShareText());

			Toast.makeText(getApplicationContext(), "分享文本已复制到剪切板",
					Toast.LENGTH_SHORT).show();

			File f = new File(fileImage);

			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}

		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The chooser is titled with this activity's title.
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * This uses the android.text ClipboardManager, which accepts plain text only.
	 */
	public void setClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Conet.gameInfor != null) {
			// Only types that send an image trigger a download, and this happens on every resume,
			// not only the first.
			if (Conet.gameInfor.getShareType() == 2 || Conet.gameInfor
					.getShareType() == 3) {
				String _url = Conet.gameInfor.getShareImage();
				HttpUtil.downLoadData(_url, mHandler, HANDLER_FINISH_DOWNLOAD,
						fileImage);
			}

		} else {
			mBtnSure.setEnabled(false);
		}
	}

}
