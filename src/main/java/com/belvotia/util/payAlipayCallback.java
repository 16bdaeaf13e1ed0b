/*
 * Receives a single boolean status when that payment returns.
 */
package com.belvotia.util;

/** 支付宝支付完成后的回调 */
public interface payAlipayCallback {

	void payAlipayback(boolean status);
}
