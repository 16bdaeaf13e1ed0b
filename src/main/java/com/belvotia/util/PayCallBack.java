/*
 * Callback reporting a payment's success with uid and amount, or its failure message.
 */
package com.belvotia.util;

/** 支付结果回调 */
public interface PayCallBack {

	void paySuccess(String uid, int money);

	void payFail(String msg);
}
