/*
 * The order id read in onCreate is kept until onDestroy, where it leads to Operate.payfinish. The
 * page URL is used only once, at load.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.util.Operate;

/**
 * 银行卡支付页面：打开 extra url，离开页面后查询 extra orderid 的订单状态
 */
public class BuyActivity extends Activity {

	private WebView mWebView;
	private String mOrderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mOrderid = getIntent().getStringExtra("orderid");
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without an orderid extra no order query is made.
		if (mOrderid != null) {
			Operate.payfinish(mOrderid);
		}
	}
}
