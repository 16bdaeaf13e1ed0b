/*
 * Exercises the float ball and the screens its menu opens, with StubServer answering the network
 * calls. FloatView keeps its view, popup and position in static fields, so setUp destroys any ball
 * before each test and helpers reach the ball through those fields. game starts
 * DemoFloatWindowActivity, which shows the ball on resume, and optionally runs Operate.init so
 * Conet holds the game's settings. Other tests drive the account, platform coin, share, screenshot
 * and more-games screens directly, and check the downloader's byte ranges, pause and the password
 * and phone rules.
 */
package com.belvotia.floatwindow.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvotia.TestSupport;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.*;
import com.belvotia.floatwindow.db$download.Downloader;
import com.belvotia.floatwindow.db$download.SQLiteHelper;
import com.belvotia.floatwindow.db$download.SqliteDownload;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.service.DownloaderService;
import com.belvotia.stub.StubRunner;
import com.belvotia.stub.StubServer;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The float ball, its menu and the screens it opens, through the stand-in server. */
@RunWith(StubRunner.class)
public class FloatWindowTest {

	Application app;
	Activity game;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
		Operate.destoryFloatView(app); // a ball left by another test
	}

	/**
	 * Views are found by resource name, since the test has no generated id constants.
	 */
	static int id(String name) {
		return Util.getResID(RuntimeEnvironment.getApplication(), name, "id");
	}

	static <T extends View> T v(Activity a, String name) {
		return a.findViewById(id(name));
	}

	static String text(Activity a, String name) {
		return ((TextView) v(a, name)).getText().toString();
	}

	static void click(Activity a, String name) {
		v(a, name).performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String started(Activity a) {
		return next(a).getComponent().getClassName();
	}

	static void touch(int action, float x, float y) {
		// Calls the ball's touch listener directly with an event at x, y, so drags can be replayed
		// without a real window.
		shadowOf(FloatView.mFloatView).getOnTouchListener().onTouch(FloatView.mFloatView,
				MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** The game: the demo activity (shows the ball on resume), then Operate.init for gid. */
	void game(String gid) {
		game = start(DemoFloatWindowActivity.class, null);
		// A null gid gives only the activity with the ball, with no init and no game settings.
		if (gid == null) return;
		boolean[] ok = new boolean[1];
		Operate.init(game, gid, "com.demo", "com.demo.Main", new CallbackListener() {
			public void init(boolean s) {
				ok[0] = s;
			}

			public void loginReback(String s, String u) {
			}
		}, null);
		// The init request goes to the server, so this waits for its callback before tests read
		// Conet.
		TestSupport.waitUntil(() -> ok[0]);
	}

	static Intent chooser(Activity a) {
		a.findViewById(id("float_window_share_btn_sure")).performClick();
		// Sharing goes through a chooser; the intent being shared travels inside it as
		// EXTRA_INTENT.
		Intent c = next(a);
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		return c.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static String clip(Activity a) {
		ClipboardManager m = a.getSystemService(ClipboardManager.class);
		// Null when nothing was copied, which shareTypes relies on.
		return m.hasPrimaryClip() ? m.getPrimaryClip().getItemAt(0).getText().toString() : null;
	}

	@Test
	public void floatBall() {
		ActivityController<DemoFloatWindowActivity> c = Robolectric.buildActivity(DemoFloatWindowActivity.class).setup();
		// The popup follows the activity: shown after resume, hidden on pause, shown again on the
		// next resume.
		assertTrue(FloatView.popup.isShowing());
		c.pause();
		assertFalse(FloatView.popup.isShowing());
		game = c.resume().get();
		assertTrue(FloatView.popup.isShowing());
		Operate.destoryFloatView(game);
		assertFalse(FloatView.popup.isShowing());
		// Shows the ball again by hand at x 0, y 200.
		Operate.showFloatView(game, 0, 200, false);
		assertTrue(FloatView.popup.isShowing());
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, 100, 300);
		touch(MotionEvent.ACTION_UP, 100, 300);
		// Released at x 100 the ball settles at the left edge; released at 250 below it settles at
		// the right edge, mScreenW.
		assertEquals(0, FloatView.mPointX);
		FloatView.mFloatView.performClick(); // the click ending a drag opens nothing
		assertNull(ShadowDialog.getLatestDialog());
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		touch(MotionEvent.ACTION_MOVE, 250, 300);
		touch(MotionEvent.ACTION_UP, 250, 300);
		assertEquals(FloatView.mScreenW, FloatView.mPointX);
		FloatView.mFloatView.performClick();
		c.pause().resume(); // the demo shows it again at its last edge
		assertEquals(FloatView.mScreenW, FloatView.mPointX);
		touch(MotionEvent.ACTION_DOWN, 5, 5);
		// A press and release at one point is a tap, so the ball keeps its edge and the click that
		// follows opens the menu.
		touch(MotionEvent.ACTION_UP, 5, 5); // a tap leaves it there
		assertEquals(FloatView.mScreenW, FloatView.mPointX);
		FloatView.mFloatView.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
		// Opening the menu hides the ball.
		assertFalse(FloatView.popup.isShowing());
	}

	@Test
	public void menus() {
		game("1001");
		boolean[] back = new boolean[1];
		// The callback records what the ball reports when its menu closes.
		Operate.showFloatView(game, 0, 0, false, b -> back[0] = b);
		// The release before the click lets the click open the menu.
		touch(MotionEvent.ACTION_UP, 5, 5);
		FloatView.mFloatView.performClick();
		MyDialog menu = (MyDialog) ShadowDialog.getLatestDialog();
		DialogActivity d = start(DialogActivity.class, null);
		// The menu and DialogActivity share item ids: the first five open the same screens, while
		// screen_shot and share differ between the two.
		String[] items = { "gift", "forum", "custom_service", "more_games", "account_center", "screen_shot", "share" };
		Class<?>[] byMenu = { GiftActivity.class, ForumActivity.class, ServiceActivity.class, MoreGamesActivity.class,
				AccountCenterActivity.class, PlatformCoinActivity.class, ShareActivity.class };
		Class<?>[] byActivity = { GiftActivity.class, ForumActivity.class, ServiceActivity.class, MoreGamesActivity.class,
				AccountCenterActivity.class, ScreenShotActivity.class, CodeActivity.class };
		String[] shown = new String[3];
		for (int i = 0; i < items.length; i++) {
			String item = "float_window_layout_" + items[i];
			menu.findViewById(id(item)).performClick();
			Intent in = next(game);
			assertEquals(byMenu[i].getName(), in.getComponent().getClassName());
			click(d, item);
			assertEquals(byActivity[i].getName(), started(d));
			if (i < 3) {
				// The first three pages load a WebView: gift and forum load a URL, the service
				// page loads HTML text.
				Activity page = (Activity) Robolectric.buildActivity((Class) byMenu[i], in).setup().get();
				ShadowWebView w = shadowOf((WebView) v(page, "float_window_webview_moregames"));
				shown[i] = i < 2 ? w.getLastLoadedUrl() : w.getLastLoadDataWithBaseURL().data;
			}
		}
		assertEquals("http://api.platform.example/gift", shown[0]);
		assertEquals("http://api.platform.example/forum", shown[1]);
		// The service page text must carry the contact numbers from the game info.
		assertTrue(shown[2], shown[2].contains("100000001") && shown[2].contains("010-55501234"));
		menu.findViewById(id("float_window_layout_close")).performClick();
		assertFalse(menu.isShowing());
		// Closing the menu reports true to the callback.
		assertTrue(back[0]);
		click(d, "float_window_layout_close");
		assertTrue(d.isFinishing());
	}

	@Test
	public void accountCenter() throws Exception {
		TestSupport.loginAs(app, "player01", "pass0001");
		AccountCenterActivity a = start(AccountCenterActivity.class, null);
		// The balance arrives from the server, so this waits until it shows 500.
		TestSupport.waitUntil(() -> text(a, "float_window_money").equals("500"));
		assertEquals("player01", text(a, "float_window_username"));
		click(a, "float_window_account_modify_pwd_textview");
		EditText pwd = v(a, "float_window_account_edittext_new_pwd");
		pwd.setText("pass0001");
		click(a, "float_window_account_modify_pwd_btn_sure");
		// A new password equal to the old one is refused locally, with no request.
		assertEquals("新密码不能与旧密码一致", toast());
		pwd.setText("newpass1");
		click(a, "float_window_account_modify_pwd_btn_sure");
		TestSupport.waitUntil(() -> "密码修改成功".equals(toast()));
		TestSupport.onlyOverHttps("/ucenter/changepass");
		// After a change the new password is stored both in UserDao and in the userInfor
		// preferences.
		assertEquals("newpass1", new UserDao(a).find("player01").getPassword());
		assertEquals("newpass1", a.getSharedPreferences("userInfor.xml", 0).getString("passWord", ""));
		TestSupport.loginAs(app, "player01", "newpass1"); // the server takes the new password

		click(a, "float_window_account_bond_phone_textview");
		EditText phone = v(a, "float_window_account_edittext_phone_number");
		TextView send = v(a, "float_window_account_button_get_identify_code");
		phone.setText("1380013800");
		send.performClick();
		assertEquals("请输入正确的手机号", toast());
		phone.setText("13800138000");
		send.performClick();
		// Sending the code disables the button and counts down from 59 s, one step per second.
		assertFalse(send.isEnabled());
		TestSupport.waitUntil(() -> send.getText().toString().equals("59s"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("55s", send.getText().toString());
		// After the countdown ends the button works again with its default text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
		((EditText) v(a, "float_window_account_edittext_msg_identify_code")).setText(StubServer.smsCode("13800138000"));
		click(a, "float_window_account_bond_phone_btn_sure");
		TestSupport.waitUntil(() -> "绑定成功".equals(toast()));
		click(a, "float_window_account_bond_phone_textview");
		// Once bound the phone number is shown masked: the middle four digits become stars.
		assertEquals("138****8000", text(a, "float_window_account_edittext_phone_number"));
	}

	@Test
	public void accountCenterRefusals() throws Exception {
		TestSupport.loginAs(app, "player01", "pass0001");
		// The session now holds a password that no longer matches the server's, so the change
		// request is refused.
		Conet.user.setPassword("oldpass1"); // changed elsewhere since
		AccountCenterActivity a = start(AccountCenterActivity.class, null);
		click(a, "float_window_account_modify_pwd_textview");
		((EditText) v(a, "float_window_account_edittext_new_pwd")).setText("newpass1");
		click(a, "float_window_account_modify_pwd_btn_sure");
		TestSupport.waitUntil(() -> "原密码错误".equals(toast()));
		// A refused change leaves the stored password as it was.
		assertEquals("pass0001", new UserDao(a).find("player01").getPassword());
		click(a, "float_window_account_bond_phone_textview");
		((EditText) v(a, "float_window_account_edittext_phone_number")).setText("13800138000");
		click(a, "float_window_account_bond_phone_btn_sure");
		// An empty code is refused before any request is sent; a wrong one is refused by the
		// server.
		assertEquals("验证码不能为空", toast());
		((EditText) v(a, "float_window_account_edittext_msg_identify_code")).setText("abc");
		click(a, "float_window_account_bond_phone_btn_sure");
		TestSupport.waitUntil(() -> "验证码错误".equals(toast()));
		// No phone is recorded after a failed binding.
		assertEquals("", Conet.phone);
	}

	@Test
	public void platformCoin() throws Exception {
		TestSupport.loginAs(app, "player01", "pass0001");
		PlatformCoinActivity p = start(PlatformCoinActivity.class, null);
		TestSupport.waitUntil(() -> text(p, "float_window_money").equals("500"));
		// Amounts of 1000, 3000, 2000 and 5000 are charged at 80%, while 200 is charged at 90% and
		// shows 180.
		assertEquals("800", text(p, "float_window_rechargemoney")); // 1000 at the 80% rebate
		click(p, "float_window_rechargecount_3000");
		assertEquals("2400", text(p, "float_window_rechargemoney"));
		EditText other = v(p, "float_window_rechargecount_else");
		other.performClick();
		other.append("200");
		assertEquals("180", text(p, "float_window_rechargemoney"));
		int toasts = ShadowToast.shownToastCount();
		// Typing past 10000 (20000 here) drops the last digit and shows one toast.
		other.append("00");
		assertEquals("2000", other.getText().toString()); // over 10000: the last digit is cut
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("1600", text(p, "float_window_rechargemoney"));
		other.setText("5");
		click(p, "float_window_recharge_now");
		// An amount of 5 is refused with a toast that has its own view, and no order is sent.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertNotNull(ShadowToast.getLatestToast().getView());
		assertEquals(0, StubServer.requestCount("/wallet/mPay"));

		click(p, "float_window_rechargecount_5000");
		assertEquals("4000", text(p, "float_window_rechargemoney"));
		click(p, "float_window_rechargeway_caifutong"); // not selectable: Alipay stays
		click(p, "float_window_recharge_now");
		// Alipay answers unpaid by default, so paying by it ends in a failure toast.
		TestSupport.waitUntil(() -> "支付失败".equals(toast()));
		click(p, "float_window_rechargeway_chuxuka");
		click(p, "float_window_recharge_now");
		TestSupport.waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent buy = next(p);
		assertEquals("com.belvotia.activity.BuyActivity", buy.getComponent().getClassName());
		String orderid = buy.getStringExtra("orderid");
		// A debit card payment opens BuyActivity on the wallet payment page, with the order
		// created for the full 5000.
		assertEquals("http://api.platform.example/yeewallet/pay?orderid=" + orderid, buy.getStringExtra("url"));
		assertEquals("5000", StubServer.order(orderid).get("cash"));
		TestSupport.onlyOverHttps("/wallet/mMoney", "/wallet/mPay", "/yeewallet/wapSubmitOrder");
	}

	@Test
	@Config(shadows = TestSupport.FdImageDecoder.class)
	public void shareAndCode() throws Exception {
		game("1001");
		ShareActivity s = start(ShareActivity.class, null);
		assertEquals(Conet.gameInfor.getShareText(), text(s, "float_window_share_content"));
		TestSupport.waitUntil(() -> "图片加载成功".equals(toast()));
		File img = new File(Const.BOOTPATH + "/share.img");
		// The share image is saved under Const.BOOTPATH with the same bytes as the share.png test
		// resource.
		assertArrayEquals(getClass().getResourceAsStream("/share.png").readAllBytes(), Files.readAllBytes(img.toPath()));
		Intent in = chooser(s);
		assertEquals("image/jpg", in.getType());
		assertEquals(img.getPath(), ((android.net.Uri) in.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Sharing also copies the share text to the clipboard.
		assertEquals(Conet.gameInfor.getShareText(), clip(s));

		CodeActivity c = start(CodeActivity.class, null);
		TextView code = v(c, "float_window_text_code");
		code.performClick();
		assertEquals(code.getText().toString(), clip(c));
		assertEquals("邀请码已复制", toast());
		// Copying the invitation code disables it for a while; it becomes clickable again later.
		assertFalse(code.isClickable());
		TestSupport.waitUntil(code::isClickable);
	}

	@Test
	public void screenShot() throws Exception {
		game(null);
		// Every media source reports a duration of 300 ms, so the screenshot sound can play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ScreenShotActivity s = start(ScreenShotActivity.class, null);
		Bitmap shot = ((BitmapDrawable) ((ImageView) v(s, "float_window_screenshot_image")).getDrawable()).getBitmap();
		// The shot is taken of the game's decor view, so its width matches.
		assertEquals(game.getWindow().getDecorView().getWidth(), shot.getWidth());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(s, "mPlayer")).isPlaying());
		File f = new File(Const.BOOTPATH_SCREENSHOT, ReflectionHelpers.getField(s, "mImageName") + ".png");
		TestSupport.waitUntil(() -> {
			try { // the file is written on a background thread
				return BitmapFactory.decodeFile(f.getPath()).getHeight() == shot.getHeight();
			} catch (RuntimeException e) {
				return false;
			}
		});
		assertTrue(f.delete());
		// An activity destroyed right after create still writes the shot to f, the same file
		// checked before.
		Robolectric.buildActivity(ScreenShotActivity.class).create().destroy(); // closed at once: saved all the same
		assertEquals(shot.getHeight(), BitmapFactory.decodeFile(f.getPath()).getHeight());
	}

	@Test
	public void moreGames() throws Exception {
		game("1001");
		MoreGamesActivity m = start(MoreGamesActivity.class, null);
		// Game 1001 gets the local page and its title; game 1002 gets the market page and a
		// different title.
		assertEquals("file:///android_asset/float_window_more/local.html",
				shadowOf((WebView) v(m, "float_window_webview_moregames")).getLastLoadedUrl());
		assertEquals("更多游戏", text(m, "float_window_title_text_msg"));
		game("1002");
		m = start(MoreGamesActivity.class, null);
		WebView wv = v(m, "float_window_webview_moregames");
		ShadowWebView w = shadowOf(wv);
		assertEquals("http://api.gameplatform.example/market/index.html", w.getLastLoadedUrl());
		assertEquals("游戏中心", text(m, "float_window_title_text_msg"));
		String url = "http://api.gameplatform.example/apk/demo_game.apk";
		// The activity itself is the download bridge exposed to the page's JavaScript.
		MoreGamesActivity bridge = (MoreGamesActivity) w.getJavascriptInterface("download");
		w.getWebViewClient().onPageStarted(wv, "http://other.example/", null);
		// The page start sets where the request comes from: from a page off the market no download
		// service starts.
		bridge.downLoadApk(url); // refused from a page off the market
		assertNull(shadowOf(m).getNextStartedService());
		w.getWebViewClient().onPageStarted(wv, w.getLastLoadedUrl(), null);
		bridge.downLoadApk(url);
		DownloaderService ds = Robolectric.buildService(DownloaderService.class, shadowOf(m).getNextStartedService())
				.create().startCommand(0, 1).get();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		TestSupport.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(StubServer.fileBytes("demo_game.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The file is fetched in 4 ranges, plus one request more.
		assertEquals(5, StubServer.requestCount("/apk/demo_game.apk"));
		List<SqliteDownload> rows = ds.getHelper().getInfos(url);
		assertEquals(4, rows.size());
		for (int i = 0; i < 4; i++) {
			// Ranges are 50000 bytes each, from 0 to 199999.
			assertEquals(i * 50000, rows.get(i).getStartPos());
			assertEquals(i * 50000 + 49999, rows.get(i).getEndPos());
		}
		PendingIntent pi = shadowOf(nm).getAllNotifications().get(0).contentIntent;
		// Tapping the notification opens the downloaded APK, and its view shows the file path.
		assertEquals(install.getData(), shadowOf(pi).getSavedIntent().getData());
		View shown = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, null);
		assertEquals(new File(install.getData().getPath()),
				new File(((TextView) shown.findViewById(id("float_window_notifition_text_path"))).getText().toString()));
	}

	@Test
	public void passwordAndPhoneRules() {
		// Rules are checked in order: empty, same as old, same as user name, leading "_", length,
		// then characters; 6 and 20 characters pass while 5 and 21 fail.
		assertEquals("密码不能为空", HttpUtil.judgePassInvalid("player01", "", "pass0001"));
		assertEquals("新密码不能与旧密码一致", HttpUtil.judgePassInvalid("player01", "pass0001", "pass0001"));
		assertEquals("用户名与密码不能一致", HttpUtil.judgePassInvalid("player01", "player01", "pass0001"));
		assertEquals("密码不能以“_”开头", HttpUtil.judgePassInvalid("player01", "_abc123", "pass0001"));
		assertEquals("密码长度必须大于6位,小于20位", HttpUtil.judgePassInvalid("player01", "abc12", "pass0001"));
		assertEquals("密码长度必须大于6位,小于20位", HttpUtil.judgePassInvalid("player01", "a12345678901234567890", "x"));
		assertEquals("非法字符", HttpUtil.judgePassInvalid("player01", "abc-123", "pass0001"));
		assertEquals(HttpUtil.STRINGVALID, HttpUtil.judgePassInvalid("player01", "ab_123", "pass0001"));
		assertEquals(HttpUtil.STRINGVALID, HttpUtil.judgePassInvalid("player01", "a1234567890123456789", "x"));
		assertEquals("手机号码不能为空", HttpUtil.judgePhoneNumberInvalid(""));
		// Phone numbers need exactly 11 digits starting 13, 14, 15, 17 or 18; 16, 10 or 12 digits
		// and letters are refused.
		for (String bad : new String[] { "1380013800", "138001380001", "16800138000", "1380013800a" })
			assertEquals(bad, "请输入正确的手机号", HttpUtil.judgePhoneNumberInvalid(bad));
		for (String good : new String[] { "13800138000", "14700138000", "15800138000", "17700138000", "18800138000" })
			assertEquals(HttpUtil.STRINGVALID, HttpUtil.judgePhoneNumberInvalid(good));
	}

	@Test
	public void downloaderRanges() throws Exception {
		SQLiteHelper db = new SQLiteHelper(app).initDownloadDao();
		String url = "http://api.gameplatform.example/apk/ranges.apk";
		File f = new File(app.getCacheDir(), "ranges.apk");
		int[] done = new int[2];
		// A second download of the url saves no second set of ranges.
		for (int run = 0; run < 2; run++) { // a second download of the url saves no second set of ranges
			int r = run;
			// Three workers split the 200000-byte file: 200000 / 3 gives 66666, so ranges are 0 to
			// 66665, 66666 to 133331, and the last ends at 199999.
			Downloader d = new Downloader(url, f.getPath(), 3, app, null, db);
			d.setCallBack(new Downloader.Callback() {
				public void finishDown(String u) {
					done[r]++;
				}

				public void errorDown(String e) {
				}
			});
			// Starts the download; the callback counts finishes per run.
			d.getDownloaderInfors();
			TestSupport.waitUntil(() -> done[r] > 0);
			assertArrayEquals(StubServer.fileBytes("ranges.apk"), Files.readAllBytes(f.toPath()));
			List<SqliteDownload> rows = db.getInfos(url);
			assertEquals(3, rows.size());
			int[] ends = { 66665, 133331, 199999 };
			for (int i = 0; i < 3; i++) {
				assertEquals(i * 66666, rows.get(i).getStartPos());
				assertEquals(ends[i], rows.get(i).getEndPos());
			}
		}
	}

	@Test
	public void downloaderPauseStopsEveryWorker() throws Exception {
		AtomicInteger chunks = new AtomicInteger();
		Downloader[] d = new Downloader[1];
		// Each chunk a worker reads posts a message through this handler; the first one pauses the
		// download, and no message is delivered.
		Handler firstChunkPauses = new Handler(Looper.getMainLooper()) {
			public boolean sendMessageAtTime(Message m, long when) {
				if (chunks.incrementAndGet() == 1) d[0].pause();
				return true;
			}
		};
		d[0] = new Downloader("http://api.gameplatform.example/apk/paused.apk", new File(app.getCacheDir(), "paused.apk").getPath(),
				3, app, firstChunkPauses, new SQLiteHelper(app).initDownloadDao());
		d[0].getDownloaderInfors();
		// Waits until no worker thread is left alive after at least one chunk.
		TestSupport.waitUntil(() -> chunks.get() > 0
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof Downloader.MyThread));
		assertTrue(chunks.toString(), chunks.get() < 10); // of about 200: every worker stopped at its next chunk
	}

	@Test
	@Config(shadows = TestSupport.FdImageDecoder.class)
	public void shareTypes() throws Exception {
		game("1001");
		// Share type 1 shares only the text and never fetches the image.
		Conet.gameInfor.setShareType(1);
		ShareActivity s = start(ShareActivity.class, null);
		Intent in = chooser(s);
		assertEquals("text/plain", in.getType());
		assertEquals(Conet.gameInfor.getShareText(), in.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(0, StubServer.requestCount("/share/share.png"));
		// Share type 2 shares only the image: no text extra and nothing copied.
		Conet.gameInfor.setShareType(2);
		s = start(ShareActivity.class, null);
		TestSupport.waitUntil(() -> "图片加载成功".equals(toast()));
		in = chooser(s);
		assertEquals("image/jpg", in.getType());
		assertNull(in.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(clip(s));
		// An image URL the server cannot serve ends in the load failure toast.
		Conet.gameInfor.setShareImage("http://api.platform.example/share/none.png");
		start(ShareActivity.class, null);
		TestSupport.waitUntil(() -> "图片加载失败".equals(toast()));
	}
}
