/*
 * Loads either a bundled local page or a market page into a WebView, depending on the market
 * status in Conet.gameInfor. The activity itself is exposed to page scripts under the name
 * "download". A script call to downLoadApk starts DownloaderService with the given url, but only
 * while the current page shares its scheme and host with the page first chosen. onPageStarted
 * records each page's url so that check sees the latest navigation.
 */
package com.belvotia.floatwindow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvotia.floatwindow.service.DownloaderService;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 更多游戏
 * 
 */
public class MoreGamesActivity extends FatherActivity {

	private WebView mWebView;
	private WebSettings mSettings;
	private TextView mTextTile;
	/**
	 * This is the default when market status is 0; otherwise onCreate replaces it with the market
	 * URL, which also becomes the reference for isMarketPage.
	 */
	private String mUrl = "file:///android_asset/float_window_more/local.html";
	/**
	 * This is written by onPageStarted on the UI thread and read by downLoadApk, which WebView
	 * calls on its own bridge thread, so it is volatile.
	 */
	private volatile String mPageUrl;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_moregamesactivity",
				"layout"));

		mTextTile = (TextView) findViewById(Util.getResID(this,
				"float_window_title_text_msg", "id"));

		if (Conet.gameInfor.getAppmarketStatus() == 0) {
			mTextTile.setText(Util.getResID(this, "float_window_more_games",
					"string"));

		} else {
			mUrl = Conet.gameInfor.getAppmarket_url();
			mTextTile.setText(Conet.gameInfor.getLabel());
		}
		mWebView = (WebView) findViewById(Util.getResID(this,
				"float_window_webview_moregames", "id"));

		mSettings = mWebView.getSettings();

		mSettings.setJavaScriptEnabled(true);
		mSettings.setSupportZoom(true);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setDomStorageEnabled(true);
		mSettings.setAllowFileAccess(true);
		mSettings.setPluginsEnabled(true);
		mSettings.setUseWideViewPort(true);
		mSettings.setBuiltInZoomControls(true);
		mSettings.setLoadWithOverviewMode(true);

		mWebView.requestFocus();

		// This must be registered before loadUrl below so that the first page can already call
		// downLoadApk.
		mWebView.addJavascriptInterface(this, "download");
		mWebView.setWebViewClient(new WebViewClient() {
			// Every link is loaded in this same WebView instead of leaving for another app, so
			// onPageStarted keeps mPageUrl current for the origin check.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mPageUrl = url;
			}
		});

		mWebView.loadUrl(mUrl);
		initHandler();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and only leaves the screen once there is
		// no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {

					String path = (String) msg.obj;
					int result = msg.arg1;
				}
			}
		};
	}

	/**
	 * 该方法被标注为可在JavaScript中调用
	 * 
	 * @param url
	 * @return
	 */
	@JavascriptInterface
	public String downLoadApk(String url) {

		// This returns before mPageUrl is set by the first page start, and for any page whose
		// scheme or host differs from mUrl's, so no service is started.
		if (!isMarketPage(mPageUrl)) {
			return "";
		}

		Intent intent = new Intent(this, DownloaderService.class);

		// The result is the same empty string whether or not a download was started, so the page
		// cannot tell the two cases apart.
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
		return "";
	}

	private boolean isMarketPage(String pageUrl) {
		if (pageUrl == null || mUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri market = Uri.parse(mUrl);
		// The scheme is compared without regard to case, while the hosts must match exactly.
		return page.getScheme() != null
				&& page.getScheme().equalsIgnoreCase(market.getScheme())
				&& TextUtils.equals(page.getHost(), market.getHost());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is stopped and destroyed before the reference is dropped, so no load
		// continues after the screen is gone.
		mWebView.stopLoading();
		mWebView.destroy();

		mWebView = null;
		mSettings = null;

		mHandler = null;

	}

}
