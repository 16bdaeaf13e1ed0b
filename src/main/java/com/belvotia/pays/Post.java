/*
 * Wraps HttpUtil.getData so that an empty reply reads as null.
 */
package com.belvotia.pays;

import com.belvotia.floatwindow.net.HttpUtil;

import org.apache.commons.httpclient.NameValuePair;

/** 支付接口的POST请求 */
public class Post {

	/** 返回服务器的返回值，请求失败时为null */
	public static String getData(String url, NameValuePair[] params) {
		String result = HttpUtil.getData(url, params);
		// Callers only need to test for null; any other result, null included, is returned
		// unchanged.
		return "".equals(result) ? null : result;
	}
}
