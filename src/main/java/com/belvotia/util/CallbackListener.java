/*
 * The game's callback for the init outcome and for the login's session and uid.
 */
package com.belvotia.util;

/** 游戏接收初始化和登录结果的回调 */
public interface CallbackListener {

	void init(boolean isSuccess);

	void loginReback(String session_id, String uid);
}
