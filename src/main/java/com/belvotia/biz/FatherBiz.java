/*
 * Sends one encoded request string to the server and turns the reply into text and a result code.
 * getString posts the payload as the single form field i to Conet.TerraceUrl, decodes the reply
 * with ParseData.deciphering, and returns "-1" on failure; getResult then reads the integer r from
 * that text.
 */
package com.belvotia.biz;

import com.belvotia.http.HttpTool;
import com.belvotia.util.Conet;
import com.belvotia.util.ParseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责与服务器的连接，获取数据功能
 */
public class FatherBiz {

	/**
	 * Terrace picks the HttpTool mode, 0 when true and 1 when false, with the same URL either way.
	 * A null reply leaves the empty string.
	 */
	public static String getString(String userInforMation, boolean Terrace) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair value = new BasicNameValuePair("i", userInforMation);
		params.add(value);
		String str = "";
		String result = "";
		try {
			if (Terrace) {
				result = HttpTool.toSring(Conet.TerraceUrl, params, 0);
			} else {
				result = HttpTool.toSring(Conet.TerraceUrl, params, 1);

			}
			if (result != null) {
				str = ParseData.deciphering(result);
			}
		} catch (IOException e) {
			System.out.println("exception1===" + e.toString().substring(10));
			// "-1" is not a JSON object, so callers passing it to getResult get -1.
			str = "-1";
		} catch (ClassNotFoundException e) {
			System.out.println("exception2" + e.toString().substring(10));
			str = "-1";
		}
		
		return str;
	}

	/**
	 * Returns -1 when the text is not a JSON object or lacks an integer r.
	 */
	public static int getResult(String str) {

		int result = -1;
		try {
			JSONObject obj = new JSONObject(str);
			result = obj.getInt("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
