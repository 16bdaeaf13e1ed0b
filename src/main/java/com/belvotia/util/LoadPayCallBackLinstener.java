/*
 * Callbacks telling the game that the login dialog or the payment screen was closed.
 */
package com.belvotia.util;

/** 登录框和支付界面被关闭时的回调 */
public interface LoadPayCallBackLinstener {

	void isloadBack(boolean isBack);

	void isPayBack(boolean isBack);
}
