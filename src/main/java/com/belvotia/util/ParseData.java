/*
 * Decodes a trimmed Base64 server reply and reads the decoded bytes as UTF-8 text.
 */
package com.belvotia.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class ParseData {

	/** 平台接口的返回值为Base64编码的JSON */
	public static String deciphering(String result) throws UnsupportedEncodingException {
		return new String(Base64.decode(result.trim(), Base64.DEFAULT), "UTF-8");
	}
}
