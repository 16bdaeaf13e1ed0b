/*
 * MD5 hashing to lowercase hex, plus an order-status key hashed from Conet.gid followed by
 * Conet.uid, so both must be set first.
 */
package com.belvotia.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32位小写的MD5值 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and %02x gives exactly two digits per byte, so byte -1 becomes
				// ff and 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 查询订单状态的校验key */
	public static String Stringmd5() {
		return getMD5(Conet.gid + Conet.uid);
	}
}
