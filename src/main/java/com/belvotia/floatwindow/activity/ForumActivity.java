/*
 * Opens the shared web layout, titled with the forum string resource, and loads
 * Conet.terraceInfor's p_game_l_url. The page stays blank when no platform details have been
 * parsed.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 论坛
 * 
 */
public class ForumActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_moregamesactivity", "layout"));
		((TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id")))
				.setText(Util.getResID(this, "float_window_forum", "string"));
		WebView webView = (WebView) findViewById(Util.getResID(this, "float_window_webview_moregames", "id"));
		// Keeps clicked links inside this WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient());
		if (Conet.terraceInfor != null) {
			webView.loadUrl(Conet.terraceInfor.getP_game_l_url());
		}
	}
}
