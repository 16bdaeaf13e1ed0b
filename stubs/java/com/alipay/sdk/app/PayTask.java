/*
 * Answers pay from the answerPaid flag alone, while the SDK itself opens payment screens.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK's PayTask (billing service, not available here).
 * It never takes money: pay() answers "cancelled" (6001) unless a test itself calls
 * answerPaid(true), after which it answers "paid" (9000).
 */
public class PayTask {

	private static volatile boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: make the following pay() calls answer paid or unpaid. */
	public static void answerPaid(boolean paid) {
		sPaid = paid;
	}

	public String pay(String payInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
