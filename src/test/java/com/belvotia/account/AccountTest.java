/*
 * Drives the login dialog through its views as a user would, with StubServer answering requests.
 * It checks what reaches the game through CallbackListener and LoadPayCallBackLinstener, what
 * lands in UserDao and shared preferences, and which toasts appear. open performs init and then
 * shows the dialog, while tests that skip init call show directly. calls records every callback as
 * text in order, so its first entry is init true once open has run.
 */
package com.belvotia.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.TestSupport;
import com.belvotia.activity.QuitDialog;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.stub.StubRunner;
import com.belvotia.stub.StubServer;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.Conet;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog, login, quick register, stored accounts, register, quit and welcome. */
@RunWith(StubRunner.class)
public class AccountTest {

	/**
	 * Entries look like init true, session uid, back true or forum false.
	 */
	private final List<String> calls = new ArrayList<String>();
	private Activity game;

	@Before
	public void setUp() {
		TestSupport.freshServer();
		// freshServer leaves these alone, and one test sets userWay to 0.
		Conet.userWay = 1;
		Conet.nickName = "";
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** What the game does: init, then the login dialog. */
	private Dialog open() {
		Operate.init(game, "1001", "p", "m", new CallbackListener() {
			public void init(boolean ok) {
				calls.add("init " + ok);
			}

			public void loginReback(String session, String uid) {
				calls.add(session + " " + uid);
			}
		}, new LoadPayCallBackLinstener() {
			public void isloadBack(boolean back) {
				calls.add("back " + back);
			}

			public void isPayBack(boolean back) {
			}
		});
		// Waits for the init callback, so the dialog opens with game information.
		TestSupport.waitUntil(() -> calls.contains("init true"));
		return show();
	}

	private Dialog show() {
		Operate.startMain(game);
		// startMain posts its dialog, so the looper must run before the dialog can be fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private int id(String name) {
		return Util.getResID(game, name, "id");
	}

	private void type(Dialog d, String field, String text) {
		((EditText) d.findViewById(id(field))).setText(text);
	}

	private String text(Dialog d, String field) {
		return ((TextView) d.findViewById(id(field))).getText().toString();
	}

	private void click(Dialog d, String button) {
		d.findViewById(id(button)).performClick();
	}

	private int background(Dialog d, String view) {
		// Reads which drawable resource a view's background came from, to tell which tab is
		// selected.
		return shadowOf(d.findViewById(id(view)).getBackground()).getCreatedFromResId();
	}

	/** Logs in (or registers) and waits for the dialog to close; the game got the session and uid. */
	private void submit(Dialog d, String button) {
		click(d, button);
		// Success closes the dialog, and the last callback must then be loginReback with the new
		// session and uid.
		TestSupport.waitUntil(() -> !d.isShowing());
		assertFalse(Conet.session_id.isEmpty());
		assertEquals(Conet.session_id + " " + Conet.uid, calls.get(calls.size() - 1));
	}

	@Test
	public void noticeTapWithoutGameInformation() {
		Dialog d = show(); // the game did not init: no game information
		// Without init, the notice shows a default support line, and tapping it leaves the dialog
		// open.
		assertEquals("客服QQ:100000000", text(d, "login_tv"));
		click(d, "login_tv");
		assertTrue(d.isShowing());
	}

	@Test
	public void loginDialogPagesMoreGamesAndBack() {
		Dialog d = open();
		CustomViewPager pager = (CustomViewPager) d.findViewById(id("ledi_mainpager_viewPager"));
		// Two pages, index 0 for login and 1 for register; each tab button switches the page and
		// changes its own background.
		assertEquals(2, pager.getChildCount());
		click(d, "zhuce_btn");
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Util.getResID(game, "ledi_register_title_bg", "drawable"), background(d, "zhuce_btn"));
		click(d, "ledi_c1_btn");
		assertEquals(0, pager.getCurrentItem());
		assertEquals(Util.getResID(game, "ledi_title_bg", "drawable"), background(d, "ledi_c1_btn"));
		click(d, "more_btn");
		assertEquals(MoreGamesActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Index 1 because index 0 is init true; the back key tells the game true and closes the
		// dialog.
		assertEquals("back true", calls.get(1));
		assertFalse(d.isShowing());
	}

	private void login(Dialog d) {
		type(d, "name_edit", "player01");
		type(d, "password_edit", "pass0001");
		submit(d, "load");
	}

	@Test
	public void loginStoresAccountAndCallsGame() {
		login(open());
		// 10001 is the uid StubServer seeds for player01. Login also stores the account in
		// UserDao, refreshes usersData and keeps the name in userInfor.xml.
		assertEquals("10001", Conet.uid);
		assertEquals("player01", Conet.userName);
		assertEquals("player01", Conet.user.getUsername());
		assertEquals("player01", Conet.usersData.get(0).getUsername());
		assertEquals("pass0001", new UserDao(game).find("player01").getPassword());
		assertEquals("player01", game.getSharedPreferences("userInfor.xml", 0).getString("userName", ""));
	}

	@Test
	public void quickRegisterCreatesAccountThenReusesIt() {
		Dialog d = open();
		// Quick register needs no typing: the server creates an account with an empty wallet,
		// stored locally with the quick flag set to 1.
		submit(d, "register");
		String name = Conet.userName;
		assertEquals(0, StubServer.wallet(name));
		assertEquals(1, new UserDao(game).find(name).getIsQuick());
		int requests = StubServer.requestCount("/sdk/index");
		submit(show(), "register");
		assertEquals(name, Conet.userName);
		// The second quick register reuses the stored account, costing exactly one request and
		// adding no second local entry.
		assertEquals(requests + 1, StubServer.requestCount("/sdk/index"));
		assertEquals(1, Conet.usersData.size());
	}

	@Test
	public void dropDownFillsFieldsAndRememberBoxStoresState() {
		UserDao dao = new UserDao(game);
		dao.add(new User("10001", "player01", "pass0001", "", 1, 0, 1, "", 2));
		dao.add(new User("10002", "other002", "pass0002", "", 1, 0, 1, "", 1));
		Dialog d = open();
		click(d, "xiala_img");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// The drop-down lists the stored accounts in the order they were added above.
		assertArrayEquals(new CharSequence[] { "player01", "other002" }, shadowOf(list).getItems());
		shadowOf(list).clickOnItem(0);
		assertEquals("player01", text(d, "name_edit"));
		assertEquals("pass0001", text(d, "password_edit"));
		// Toggling the remember box writes state 0 for the current account at once.
		click(d, "landing_remember_password");
		assertEquals(0, dao.find("player01").getState());
		click(d, "xiala_img");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("pass0002", text(d, "password_edit"));
		click(d, "xiala_img");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("player01", text(d, "name_edit"));
		// With state 0 stored, picking player01 again fills only the name and unchecks the box.
		assertEquals("", text(d, "password_edit"));
		assertFalse(remembered(d));
		assertEquals(0, dao.find("player01").getState());
	}

	private boolean remembered(Dialog d) {
		return ((CheckBox) d.findViewById(id("landing_remember_password"))).isChecked();
	}

	/** The next dialog shows the account last logged in, with its remember-password choice. */
	@Test
	public void nextDialogShowsLastLoginAndItsRememberChoice() {
		Dialog d = open();
		click(d, "landing_remember_password");
		login(d);
		// Unchecking the box before login stores an empty password in the preferences.
		assertEquals("", game.getSharedPreferences("userInfor.xml", 0).getString("passWord", null));
		d = show();
		assertEquals("player01", text(d, "name_edit"));
		assertEquals("", text(d, "password_edit"));
		assertFalse(remembered(d));
		// A quick register in between does not stop the later login of player01 from being what
		// the next dialog shows.
		submit(d, "register");
		login(show());
		assertEquals("player01", text(show(), "name_edit"));
	}

	@Test
	public void registerCreatesAccountAndLogsIn() {
		Dialog d = open();
		click(d, "zhuce_btn");
		type(d, "register_name_edit", "newuser1");
		type(d, "register_password_edit", "secret12");
		submit(d, "register_btn");
		// A manual register shows a success toast, gives an empty wallet, and stores the server's
		// uid locally.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.wallet("newuser1"));
		assertEquals("newuser1", Conet.userName);
		assertEquals("newuser1", Conet.user.getUsername());
		assertEquals(Conet.uid, new UserDao(game).find("newuser1").getUid());
	}

	@Test
	public void quitDialogsAndWelcome() {
		// finishGame's callback gets false for the quit button and true for quit_forum, and both
		// dialogs close.
		Operate.finishGame(game, forum -> calls.add("forum " + forum));
		Dialog quit = ShadowDialog.getLatestDialog();
		click(quit, "quit");
		Operate.finishGame(game, forum -> calls.add("forum " + forum));
		click(ShadowDialog.getLatestDialog(), "quit_forum");
		assertEquals(Arrays.asList("forum false", "forum true"), calls);
		assertFalse(quit.isShowing() || ShadowDialog.getLatestDialog().isShowing());

		QuitDialog activity = Robolectric.buildActivity(QuitDialog.class).setup().get();
		activity.findViewById(id("quit")).performClick();
		// QuitDialog opened as an activity finishes itself on quit.
		assertTrue(activity.isFinishing());

		Conet.userName = "player01";
		Operate.LoginToast(game);
		View toast = ShadowToast.getLatestToast().getView();
		// LoginToast puts Conet.userName in the welcome field.
		assertEquals("player01", ((TextView) toast.findViewById(id("ledi_welcomeaccount"))).getText().toString());
		Operate.WelcomePopWindow(game);
		shadowOf(Looper.getMainLooper()).idle();
		View shown = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(shown.isShown());
		assertEquals("player01", ((TextView) shown.findViewById(id("ledi_welcomeaccount"))).getText().toString());
		// The popup dismisses itself over time, and the window alpha returns to 1.
		TestSupport.waitUntil(() -> !shown.isAttachedToWindow());
		assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);
		Operate.WelcomePopWindow(game);
		assertTrue(shadowOf(game.getApplication()).getLatestPopupWindow().isShowing());
		Operate.WelcomePopWindow(game);
		// A call while the popup is showing hides it instead of stacking another, and alpha stays
		// at 1.
		assertFalse(shadowOf(game.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		Dialog d = open();
		// An empty name, and then an empty password, are refused locally with a toast.
		click(d, "load");
		assertEquals("用户名不能为空", toast());
		type(d, "name_edit", "player01");
		click(d, "load");
		assertEquals("密码不能为空", toast());
		type(d, "password_edit", "wrong999");
		click(d, "load");
		// A wrong password gets the server's refusal: the dialog stays, only init was recorded,
		// and nothing is stored.
		TestSupport.waitUntil(() -> "用户名或密码不正确".equals(toast()));
		assertTrue(d.isShowing());
		assertEquals(1, calls.size());
		assertNull(new UserDao(game).find("player01"));
	}

	@Test
	public void registerChecksInOrderThenServerRefusal() {
		Dialog d = open();
		int requests = StubServer.requestCount("/sdk/index");
		// Triples of name, password and expected toast, one per rule in checking order. For
		// example, abcd12 with abc12 fails on the five-character password, and abc!def fails on
		// its character.
		String[] cases = { "", "secret12", "用户名不能为空", "abcd", "", "密码不能为空", "1abcd", "secret12", "用户名格式不正确",
				"abcd12", "abcd12", "用户名与密码不能一致", "abcd12", "abc12", "密码长度必须大于6位", "abcd12", "abc!def",
				"密码长度必须大于6位,小于20位" };
		for (int i = 0; i < cases.length; i += 3) {
			type(d, "register_name_edit", cases[i]);
			type(d, "register_password_edit", cases[i + 1]);
			click(d, "register_btn");
			assertEquals(cases[i + 2], toast());
			// No loading dialog shows for a form refused locally.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		type(d, "register_name_edit", "player01");
		type(d, "register_password_edit", "secret12");
		// userWay 0 demands a nickname, which is empty here.
		Conet.userWay = 0;
		click(d, "register_btn");
		assertEquals("请输入昵称,或随机生成昵称", toast());
		// None of the refusals so far reached the server.
		assertEquals(requests, StubServer.requestCount("/sdk/index"));
		Conet.userWay = 1;
		ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// Removing the active network makes checkInter show its toast before any request.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(d, "register_btn");
		assertEquals("网络连接异常", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(connected);
		click(d, "register_btn");
		// With the network restored, the server refuses the existing name, the dialog stays, and
		// the game hears nothing.
		TestSupport.waitUntil(() -> "用户名已存在".equals(toast()));
		assertTrue(d.isShowing());
		assertEquals(1, calls.size());
	}

	@Test
	public void userNameAndPasswordRules() {
		// a_345678901234567890 is 20 characters, the longest allowed, and one more digit fails.
		assertTrue(Util.checkUserName("abcd") && Util.checkUserName("a_345678901234567890"));
		assertFalse(Util.checkUserName("abc") || Util.checkUserName("a_3456789012345678901")
				|| Util.checkUserName("_abcd") || Util.checkUserName("ab-cd"));
		assertTrue(Util.checkPassWord("123456") && Util.checkPassWord("a_345678901234567890"));
		assertFalse(Util.checkPassWord("12345") || Util.checkPassWord("a_3456789012345678901")
				|| Util.checkPassWord("abc 123"));
	}
}
