/*
 * Sends form parameters to a URL as a GET query or a POST body and returns the whole reply as
 * UTF-8 text.
 */
package com.belvotia.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 平台接口的请求
 */
public class HttpTool {

	/**
	 * @param mode
	 *            0 为GET请求，1 为POST请求
	 * @return 服务器的返回值，请求失败时为null
	 */
	public static String toSring(String url, List<BasicNameValuePair> params, int mode)
			throws IOException, ClassNotFoundException {
		StringBuilder query = new StringBuilder();
		for (BasicNameValuePair pair : params) {
			if (query.length() > 0) {
				query.append("&");
			}
			// Only values are URL-encoded, as UTF-8 with a space becoming +; names go in as they
			// are, and a null value throws. For example, a="1 2" and b="x" give a=1+2&b=x.
			query.append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection;
		if (mode == 0) {
			// With no params, the URL ends in a bare ?.
			connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
		} else {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Getting the output stream sends the request headers, so the method and content type
			// must be set before this line.
			OutputStream os = connection.getOutputStream();
			os.write(query.toString().getBytes("UTF-8"));
			os.close();
		}
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			// Any status other than 200, such as 302 or 500, returns null; a failure to connect
			// throws IOException instead.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} finally {
			// disconnect runs on every path, including the null return and read errors.
			connection.disconnect();
		}
	}
}
