/*
 * Reuses the same web layout, titled with the service string resource, but renders local HTML. It
 * shows the QQ and the phone from Conet.terraceInfor on two lines, or nothing when no platform
 * details have been parsed.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 客服
 * 
 */
public class ServiceActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(this, "float_window_moregamesactivity", "layout"));
		((TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id")))
				.setText(Util.getResID(this, "float_window_service", "string"));
		WebView webView = (WebView) findViewById(Util.getResID(this, "float_window_webview_moregames", "id"));
		if (Conet.terraceInfor != null) {
			// With a null base URL, relative links have nothing to resolve against. The two values
			// go into the HTML text exactly as stored.
			webView.loadDataWithBaseURL(null, "客服QQ：" + Conet.terraceInfor.getP_kf_qq() + "<br/>客服电话："
					+ Conet.terraceInfor.getP_kf_tel(), "text/html", "utf-8", null);
		}
	}
}
