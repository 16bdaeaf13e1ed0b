/*
 * Sets up a vertical screen with a status line and two buttons, then starts the SDK with
 * Operate.init. Every SDK callback writes its outcome into mStatus. A successful init leads to
 * Operate.startMain. The pay button goes through Operate.payMoney, the ball button through
 * Operate.showFloatView, and back goes through Operate.finishGame.
 */
package com.belvotia.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.util.CallbackListener;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;

/**
 * The game's part, as a game embeds the SDK: init, then the login dialog; buttons for paying and the float ball; the quit
 * dialog on back.
 */
public class GameActivity extends Activity {

	/**
	 * Package-private so StartExample can read the text the callbacks wrote.
	 */
	TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mStatus = new TextView(this);
		mStatus.setText("初始化中…");
		Button pay = new Button(this);
		pay.setText("充值 6 元");
		// The reply arrives through paySuccess or payFail, and each one overwrites mStatus.
		pay.setOnClickListener(v -> Operate.payMoney("一区", this, 1, 6, "role=demo", new PayCallBack() {
			public void paySuccess(String uid, int money) {
				mStatus.setText("支付成功 " + money + " 元");
			}

			public void payFail(String msg) {
				mStatus.setText("支付失败 " + msg);
			}
		}));
		Button ball = new Button(this);
		ball.setText("显示浮动小球");
		ball.setOnClickListener(v -> Operate.showFloatView(this, 0, 200, false));
		layout.addView(mStatus);
		layout.addView(pay);
		layout.addView(ball);
		setContentView(layout);

		// Runs after the views exist because the callbacks write to mStatus. The second listener's
		// callbacks set their text whatever isBack is.
		Operate.init(this, "1001", getPackageName(), getClass().getName(), new CallbackListener() {
			public void init(boolean isSuccess) {
				mStatus.setText(isSuccess ? "请登录" : "初始化失败");
				if (isSuccess) {
					Operate.startMain(GameActivity.this);
				}
			}

			public void loginReback(String session_id, String uid) {
				mStatus.setText("已登录 uid=" + uid);
			}
		}, new LoadPayCallBackLinstener() {
			public void isloadBack(boolean isBack) {
				mStatus.setText("未登录");
			}

			public void isPayBack(boolean isBack) {
				mStatus.setText("已取消支付");
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when the SDK calls back, and the isForum value is never
		// examined.
		Operate.finishGame(this, isForum -> finish());
	}
}
