/*
 * Builds the pay order string and signs text with an RSA key pair that is created inside the
 * running process.
 */
package com.belvotia.pays;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * 支付宝订单信息和RSA签名
 */
public class Alipay {

	/** 签名用的RSA密钥 */
	private static KeyPair sKeyPair;

	public static String getOrderInfo(String partner, String notifyUrl, String orderid, String sellerId,
			String showUrl, String subject, String body, double price) {
		// Each value is wrapped in double quotes and written as it is: a null appears as null, and
		// price uses Java's double formatting, so 6 gives total_fee="6.0".
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&seller_id=\"").append(sellerId).append("\"");
		sb.append("&out_trade_no=\"").append(orderid).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		sb.append("&show_url=\"").append(showUrl).append("\"");
		return sb.toString();
	}

	public static synchronized String sign(String content) {
		try {
			// The 1024-bit pair is made on the first call and kept for the life of the process, so
			// every signature in one process uses the same key. Because the method is
			// synchronized, concurrent first calls create only one pair.
			if (sKeyPair == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				sKeyPair = generator.generateKeyPair();
			}
			// Signs the UTF-8 bytes and Base64-encodes the result without line breaks. Checked
			// exceptions are rethrown as IllegalStateException.
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(sKeyPair.getPrivate());
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getSignType() {
		// Returns a fixed fragment in the same key="value" form as getOrderInfo.
		return "sign_type=\"RSA\"";
	}
}
