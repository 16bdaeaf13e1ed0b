/*
 * Opens each screen the way the program reaches it and checks that its view tree shows an expected
 * piece of text. setUp runs Operate.init for game 1001 and logs player01 in, because the menu and
 * payment screens read Conet's game and user fields. Payment screens are reached from the intent
 * that Operate.payMoney starts, and dialogs are checked through the latest ShadowDialog.
 */
package com.belvotia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotia.activity.*;
import com.belvotia.floatwindow.activity.*;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.MyDialog;
import com.belvotia.stub.StubRunner;
import com.belvotia.util.*;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Every activity of the manifest and both dialogs open, given the state the program gives them. */
@RunWith(StubRunner.class)
@Config(shadows = TestSupport.FdImageDecoder.class)
public class ScreensTest {

	Activity game;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Operate.init(game, "1001", "", "", new CallbackListener() {
			public void init(boolean ok) {
			}

			public void loginReback(String s, String u) {
			}
		}, null);
		TestSupport.waitUntil(() -> Conet.gameInfor != null);
		TestSupport.loginAs(game, "player01", "pass0001");
	}

	static String text(View v) {
		// A depth-first walk that joins every TextView's text with a trailing |, so a layout
		// holding TextViews A and B yields A|B|.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static void shows(String screen, View root, String want) {
		// The failure message carries the whole collected text, to show what the screen did
		// display.
		assertTrue(screen + " shows no " + want + ": " + text(root), text(root).contains(want));
	}

	Activity open(Class<? extends Activity> c, Intent i, String want) {
		// Without a given intent, a plain explicit one for the class is built from the game
		// activity.
		Activity a = Robolectric.buildActivity(c, i != null ? i : new Intent(game, c)).setup().get();
		shows(c.getSimpleName(), a.getWindow().getDecorView(), want);
		return a;
	}

	View view(Activity a, String id) {
		return a.findViewById(Util.getResID(game, id, "id"));
	}

	@Test
	public void menuScreens() {
		open(AccountCenterActivity.class, null, "player01");
		open(PlatformCoinActivity.class, null, "player01");
		View image = view(open(ShareActivity.class, null, "我在玩演示游戏"), "float_window_share_image");
		// The share image appears later, so the test polls for it and turns a timeout into a named
		// failure.
		try {
			TestSupport.waitUntil(() -> image.getVisibility() == View.VISIBLE);
		} catch (AssertionError e) {
			fail("ShareActivity shows no image");
		}
		open(CodeActivity.class, null, "邀请码");
		open(MoreGamesActivity.class, null, "更多游戏");
		open(ForumActivity.class, null, "论坛");
		open(ServiceActivity.class, null, "客服");
		open(GiftActivity.class, null, "礼包");
		open(DialogActivity.class, null, "账号中心");
		open(QuitDialog.class, null, "确定要退出游戏吗");
		open(DemoFloatWindowActivity.class, null, "悬浮窗演示");
		Operate.destoryFloatView(game); // as its onPause does: the ball is static
		int raw = Util.getResID(game, "float_window_screenshot_layout_share", "raw");
		// Registers media info (100 ms long, no preparation delay) for that raw resource, which
		// ShadowMediaPlayer needs before it accepts the data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse("android.resource://" + game.getPackageName() + "/" + raw)),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		// Points the static FloatView.mActivity at the game before the screenshot screen opens.
		FloatView.mActivity = game;
		Activity shot = open(ScreenShotActivity.class, null, "分享");
		assertNotNull("ScreenShotActivity", ((ImageView) view(shot, "float_window_screenshot_image")).getDrawable());
	}

	@Test
	public void paymentScreensAndDialogs() {
		Operate.payMoney("一区", game, 1, 6, "x");
		// A one-element array, so the lambda can store the intent it finds.
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
		// The intent Operate.payMoney started carries the state this screen needs.
		open(BuyRechargeDialogActivity.class, next[0], "1234");
		open(BuyRechargeActivity.class, null, "元宝");
		String url = "http://api.pay.example/pay?orderid=9";
		// An empty expected text always matches, so this check rests on the WebView's URL.
		Activity buy = open(BuyActivity.class, new Intent(game, BuyActivity.class).putExtra("url", url).putExtra("orderid", "9"), "");
		assertEquals("BuyActivity", url, shadowOf((WebView) ((ViewGroup) buy.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
		Operate.startMain(game);
		// Runs posted work, so the dialog that startMain posts is showing before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		shows("MainPagerActivityDialog", ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新手礼包免费领");
		// This MyDialog is the float-window one, not com.belvotia.view.MyDialog.
		new MyDialog(game, Util.getResID(game, "Float_Window_Theme_NoTitle_myinfo", "style")).show();
		shows("floatwindow MyDialog", ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
	}
}
