/*
 * Drives the payment flow end to end under Robolectric: Operate.payMoney picks a screen from the
 * server's answers, the recharge and bound-card screens submit orders, and PayStatusService polls
 * the order status until the PayCallBack hears once. Each test starts from
 * TestSupport.freshServer, an Activity acting as the game, an initialised Operate and a logged-in
 * player01, so the wallet, rebates and bound cards come from StubServer. The result, callbacks and
 * servicesRun fields are shared between the callback and the helpers, and finishOrders relies on
 * servicesRun to start each status service only once. tearDown returns PayTask to failing answers
 * so the next test starts from that default.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belvotia.TestSupport;
import com.belvotia.bean.Body;
import com.belvotia.biz.FatherBiz;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Alipay;
import com.belvotia.pays.Result;
import com.belvotia.service.PayStatusService;
import com.belvotia.stub.StubRunner;
import com.belvotia.stub.StubServer;
import com.belvotia.util.CallbackListener;
import com.belvotia.util.Conet;
import com.belvotia.util.LoadPayCallBackLinstener;
import com.belvotia.util.Operate;
import com.belvotia.util.PayCallBack;
import com.belvotia.util.Util;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.belvotia.TestSupport.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Payments, the recharge screens and the order status through the stand-in server. */
@RunWith(StubRunner.class)
public class PayTest {

	/**
	 * Suffix for phone card numbers, raised on every phoneCard call so no two submissions in a run
	 * share a number; the first is "1234567810".
	 */
	static int serial = 10;
	Activity game;
	/**
	 * Last answer given to cb, as "ok uid money" or "fail msg"; tests that expect a second answer
	 * set it back to null first.
	 */
	String result;
	/**
	 * callbacks counts every answer cb receives; servicesRun is how many started services
	 * finishOrders has already run.
	 */
	int callbacks, servicesRun;
	boolean inited, payBack;
	/**
	 * Passed to every payMoney call that expects an answer; both methods record the text and count
	 * the call, so finishOrders can check there was exactly one.
	 */
	PayCallBack cb = new PayCallBack() {
		public void paySuccess(String uid, int money) {
			result = "ok " + uid + " " + money;
			callbacks++;
		}

		public void payFail(String msg) {
			result = "fail " + msg;
			callbacks++;
		}
	};

	/**
	 * Every test needs Operate initialised and a logged-in player, so setUp waits for the init
	 * callback before logging in.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Operate.init(game, "1001", "p", "m", new CallbackListener() {
			public void init(boolean ok) {
				inited = ok;
			}

			public void loginReback(String s, String u) {
			}
		}, new LoadPayCallBackLinstener() {
			public void isloadBack(boolean b) {
			}

			public void isPayBack(boolean b) {
				// Records the flag given on isPayBack; rechargeScreenPaysByEachWay checks it is
				// true after a platform coin payment.
				payBack = b;
			}
		});
		waitUntil(() -> inited);
		TestSupport.loginAs(game, "player01", "pass0001");
	}

	@After
	public void tearDown() {
		// Later tests expect the first Alipay attempt to fail, so a test that switched PayTask to
		// paid answers must not leak that state.
		PayTask.answerPaid(false);
	}

	// ---- helpers ----

	Intent started(Activity a) {
		// The next activity starts after a server round trip, so this polls without consuming,
		// then takes the intent so the following call sees the next one.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Asks for a payment of fee with cb as the listener and returns the screen that Operate chose
	 * to start.
	 */
	Intent pay(int fee) {
		Operate.payMoney("一区", game, 1, fee, "x", cb);
		return started(game);
	}

	BuyRechargeActivity buy(int fee) {
		pay(fee);
		// The recharge screen is built fresh with no intent, after payMoney has run, so it shows
		// the amounts of that order.
		return Robolectric.buildActivity(BuyRechargeActivity.class).setup().get();
	}

	static View v(Activity a, String id) {
		// Views are looked up by resource name through Util.getResID, since the test has no
		// generated id constants for them.
		return a.findViewById(Util.getResID(a, id, "id"));
	}

	static void click(Activity a, String id) {
		v(a, id).performClick();
	}

	static void text(Activity a, String id, String s) {
		((TextView) v(a, id)).setText(s);
	}

	static String text(Activity a, String id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	static void toast(String s) {
		// Waits for exactly this toast text, then clears the toast shadow so a repeated
		// expectation of the same text must see a new toast.
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** The status service that the screen started last. */
	static Intent lastService(Activity a) {
		List<Intent> all = shadowOf(a).getAllStartedServices();
		// Throws if the screen started no service; callers use it right after a toast that follows
		// the start.
		return all.get(all.size() - 1);
	}

	/** Runs the status services that the screen started, as the system does, and lets every status query end. */
	void finishOrders(Activity a) {
		List<Intent> all = shadowOf(a).getAllStartedServices();
		// Starts only services added since the last call, so a screen reused across orders never
		// polls the same order twice.
		for (Intent service : all.subList(servicesRun, all.size())) {
			Robolectric.buildService(PayStatusService.class, service).create().startCommand(0, 1);
		}
		servicesRun = all.size();
		// The status query runs off the main thread, so this polls until cb has answered.
		waitUntil(() -> result != null);
		long end = System.currentTimeMillis() + 2000;
		// Waits two more seconds of real time so that a late second answer would be caught by the
		// count check below.
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(1, callbacks);
	}

	static String orderid(BuyRechargeActivity a) throws Exception {
		// orderid is not visible to the test, so it is read by reflection after submission.
		Field f = BuyRechargeActivity.class.getDeclaredField("orderid");
		f.setAccessible(true);
		return (String) f.get(a);
	}

	/** Picks item i of the picker that the view opened. */
	static void pick(Activity a, String id, int i) {
		click(a, id);
		// The picker is the latest dialog, and its value_listview holds the choices; item i is
		// clicked with i as both position and id.
		ListView list = ShadowDialog.getLatestDialog().findViewById(Util.getResID(a, "value_listview", "id"));
		list.performItemClick(null, i, i);
	}

	/** Phone card tab: a new number, a valid password, the carrier and the value picked, then submit. */
	static void phoneCard(BuyRechargeActivity a, int carrier, int value) {
		click(a, "lift_phone_card");
		// Card numbers need ten digits and passwords ten to pass the length checks shown in
		// cardNumbersAndPasswordsAreChecked.
		text(a, "phone_kahao_edit", "12345678" + serial++);
		text(a, "phone_password_edit", "1234567890");
		text(a, "phone_pEdit", "13900139000");
		pick(a, "phone_yunying_rel", carrier);
		pick(a, "phone_value_rel", value);
		click(a, "phone_bootom_btn");
	}

	// ---- payMoney and quickPay ----

	@Test
	public void payMoneyOpensTheBoundCardScreenOrTheRechargeScreen() throws Exception {
		// A fee of 105 for player01 leads to the bound-card screen, with a loading dialog shown
		// until it starts.
		Operate.payMoney("一区", game, 1, 105, "x", cb);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent i = started(game);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(BuyRechargeDialogActivity.class.getName(), i.getComponent().getClassName());
		Body card = i.<Body>getParcelableArrayListExtra("BodyList").get(0);
		assertEquals("B1 工商银行 借记卡 1234",
				card.getBindid() + " " + card.getCard_name() + " " + card.getCard_type() + " " + card.getCard_last());
		// The server's rebate of 9 turns 105 into 95; the wallet, coupon and platform amounts come
		// from the same answers.
		assertEquals("9 95 500 20 10", Conet.mReDiscount + " " + Conet.mMoney + " " + Conet.WallMoney + " "
				+ Conet.coupon + " " + Conet.platAvailableMoney);
		// quickPay and quickPayAndMoneylist reuse the last order and must land on the same screen.
		Operate.quickPay();
		assertEquals(BuyRechargeDialogActivity.class.getName(), started(game).getComponent().getClassName());
		Operate.quickPayAndMoneylist("105");
		assertEquals(BuyRechargeDialogActivity.class.getName(), started(game).getComponent().getClassName());

		HashMap<String, String> q = new HashMap<String, String>();
		q.put("g", "qr");
		// Asks the server for a fresh account (g=qr), whose URL-encoded name and password are
		// decoded before logging in.
		JSONObject o = new JSONObject(FatherBiz.getString(Util.SplitJointStr(q), false));
		TestSupport.loginAs(game, URLDecoder.decode(o.getString("username"), "UTF-8"),
				URLDecoder.decode(o.getString("password"), "UTF-8"));
		// The fresh account has no bound card and an empty wallet, so a fee of 6 goes to the
		// recharge screen at full price.
		Operate.payMoney("一区", game, 1, 6, "x");
		assertEquals(BuyRechargeActivity.class.getName(), started(game).getComponent().getClassName());
		assertEquals("10 6 0", Conet.mReDiscount + " " + Conet.mMoney + " " + Conet.WallMoney);
		Operate.quickPay();
		assertEquals(BuyRechargeActivity.class.getName(), started(game).getComponent().getClassName());
		// Checks through TestSupport that these two paths were requested only over HTTPS.
		TestSupport.onlyOverHttps("/wallet/mMoney", "/yeepayment/payment/bindList");
	}

	// ---- BuyRechargeActivity ----

	@Test
	public void rechargeScreenPaysByEachWay() {
		BuyRechargeActivity a = buy(105);
		assertEquals("95元", text(a, "info_value"));
		// Each entry pairs a tab suffix with a view id that must exist once the tab is shown.
		for (String page : new String[] { "caifutong caifutong_btn_bootom", "card debitcard_bootom_btn",
				"xinyong_card credit_bootom_btn", "phone_card phone_bootom_btn", "game_card game_bootom_btn",
				"info roof_bootom_btn", "person ledi_manz_cheap_text", "zhifubao zhifubao_bootom_btn" }) {
			String[] f = page.split(" ");
			click(a, "lift_" + f[0]);
			// Switching tabs replaces the right panel's content, so it must hold exactly one child
			// each time.
			assertEquals(1, ((ViewGroup) v(a, "right")).getChildCount());
			assertNotNull(v(a, f[1]));
		}
		// PayTask answers unpaid by default, so the first Alipay attempt fails and the second,
		// after answerPaid(true), succeeds.
		click(a, "zhifubao_bootom_btn");
		toast("支付失败");
		PayTask.answerPaid(true);
		click(a, "zhifubao_bootom_btn");
		toast("支付成功");
		assertEquals("ok 10001 105", result);
		// Both attempts created an order, so the server saw two mPay requests.
		assertEquals(2, StubServer.requestCount("/payment/mPay"));

		for (String way : new String[] { "lift_card clwan_debitcard_num debitcard_bootom_btn",
				"lift_xinyong_card credit_kahao_edit credit_bootom_btn" }) {
			String[] ids = way.split(" ");
			a = buy(105);
			click(a, ids[0]);
			text(a, ids[1], "6222020000001234");
			click(a, ids[2]);
			// Debit and credit cards pay in a web page, so the screen opens BuyActivity with the
			// order id in its URL.
			Intent i = started(a);
			assertEquals(BuyActivity.class.getName(), i.getComponent().getClassName());
			String id = i.getStringExtra("orderid");
			assertEquals("https://api.pay.example/yeepayment/pay?orderid=" + id, i.getStringExtra("url"));
		}

		a = buy(100);
		// Carrier 1 and value 4 of a 100 order produce a unicom card order of 100 on the server.
		phoneCard(a, 1, 4);
		toast("订单处理中");
		String id = lastService(a).getStringExtra("orderid");
		assertEquals("UNICOM 100 13900139000",
				StubServer.order(id).get("way") + " " + StubServer.order(id).get("cash") + " " + StubServer.order(id).get("phone"));
		// A card order hands the wait to the status service and closes the screen at once.
		assertTrue(a.isFinishing());

		a = buy(105);
		click(a, "lift_info");
		click(a, "roof_bootom_btn");
		toast("支付成功");
		// Platform coins pay the discounted 95, so the wallet of 500 drops to 405.
		assertEquals(405, StubServer.wallet("player01"));
		assertTrue(payBack);

		a = buy(105);
		click(a, "lift_person");
		assertEquals("平台币支付更优惠", text(a, "ledi_manz_cheap_text"));
		// The discount list toggles: the first click shows the rebate rule, the second hides it
		// again.
		click(a, "ledi_g_buy_recharge_discount_list");
		assertEquals(View.VISIBLE, v(a, "layout_discount_layout").getVisibility());
		assertEquals("充值满100元享9折", text(a, "ledi_money_discount_listtext"));
		click(a, "ledi_g_buy_recharge_discount_list");
		assertEquals(View.GONE, v(a, "layout_discount_layout").getVisibility());
	}

	// ---- BuyRechargeDialogActivity ----

	@Test
	public void boundCardPaysWithTheSmsCode() {
		// The bound card list from the server is edited, with a second card put first, before the
		// screen is built.
		Intent i = pay(105);
		ArrayList<Body> cards = i.getParcelableArrayListExtra("BodyList");
		Body other = new Body();
		other.setBindid("B9");
		other.setCard_name("建设银行");
		cards.add(0, other);
		i.putParcelableArrayListExtra("BodyList", cards);
		BuyRechargeDialogActivity a = Robolectric.buildActivity(BuyRechargeDialogActivity.class, i).setup().get();
		// The screen fills its views through posted work, so the main looper is run before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("建设银行", text(a, "ledi_bank_name"));
		click(a, "ledi_card_value_rel");
		ListView list = a.listview;
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 of the picker switches the screen to the B1 card, with its bank name and bank
		// icon.
		list.getAdapter().getView(0, null, list).findViewById(Util.getResID(a, "ledi_card_dialog_rel", "id"))
				.performClick();
		assertEquals("工商银行", text(a, "ledi_bank_name"));
		ImageView icon = (ImageView) v(a, "ledi_card_img");
		assertEquals(Util.getResID(a, "ledi_bank_icbc", "drawable"),
				shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId());

		// Requesting an order sends the first code and starts a 50 second countdown on the resend
		// label.
		click(a, "ledi_card_btn");
		waitUntil(() -> a.orderid != null);
		assertEquals("(50)重新获取", text(a, "ledi_card_time_tv"));
		// Robolectric's looper clock skips the 50 seconds; the label then reads its default text
		// and takes clicks again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals("获取验证码", text(a, "ledi_card_time_tv"));
		assertTrue(v(a, "ledi_card_time_tv").isClickable());
		// A resend uses a shorter 5 second countdown and calls sendSmsVerify once.
		click(a, "ledi_card_time_tv");
		assertEquals("(5)重新获取", text(a, "ledi_card_time_tv"));
		waitUntil(() -> StubServer.requestCount("/yeepayment/wallet/sendSmsVerify") == 1);
		// The order is marked paid first, so the confirmation and the later status query both see
		// it paid.
		StubServer.markPaid(a.orderid);
		text(a, "ledi_card_number_edit", StubServer.smsCode(a.orderid));
		click(a, "ledi_card_btn");
		waitUntil(() -> a.isFinishing());
		// On confirmation the screen starts the status service for the same order and closes.
		assertEquals(a.orderid, lastService(a).getStringExtra("orderid"));
		finishOrders(a);
		assertEquals("ok 10001 105", result);
		TestSupport.onlyOverHttps("/yeepayment/payment/bindSubmitOrder", "/yeepayment/wallet/sendSmsVerify",
				"/yeepayment/payment/confirmAndPay", "/payment/orderStatus");
	}

	// ---- order status ----

	@Test
	public void orderStatusIsQueriedWithBackOffUntilItGivesUp() {
		BuyRechargeActivity a = buy(100);
		// Carrier 0 and value 5 give an order the server keeps pending, so every query answers
		// that it is still processing.
		phoneCard(a, 0, 5);
		toast("订单处理中");
		Intent service = lastService(a);
		// Checks the intent resolves to PayStatusService as the manifest declares, before running
		// it the way the system would.
		assertEquals(PayStatusService.class.getName(), a.getPackageManager().resolveService(service, 0).serviceInfo.name);
		Robolectric.buildService(PayStatusService.class, service).create().startCommand(0, 1);
		// Delays in seconds before each repeated query: 1, 2, 5, 5, 10, 10 and 300; the start
		// query plus one after each wait makes 8.
		long[] waits = { 1, 2, 5, 5, 10, 10, 300 };
		for (int n = 0; n < waits.length; n++) {
			int count = n + 1;
			waitUntilScheduled();
			assertEquals(count, StubServer.requestCount("/payment/orderStatus"));
			// The next main looper task, minus the uptime now, is the delay the service chose
			// before the next query.
			assertEquals(waits[n] * 1000,
					shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(waits[n]));
		}
		// After the seventh wait the service stops polling and reports the pending message as a
		// failure.
		waitUntil(() -> result != null);
		assertEquals("fail 订单处理中", result);
		assertEquals(8, StubServer.requestCount("/payment/orderStatus"));
		// A zero next task time shows nothing is left scheduled once the service gives up.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		assertEquals(service, shadowOf(game).getNextStoppedService());
		// Giving up also stops the service and clears the intent Operate held for it.
		assertNull(Operate.startServiceIntent);
	}

	/**
	 * Each query runs off the main thread and only then schedules the next one, so this polls
	 * every 10 ms for up to 15 s until a task appears.
	 */
	static void waitUntilScheduled() {
		long end = System.currentTimeMillis() + 15000;
		while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
			assertTrue(System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	// ---- rules ----

	@Test
	public void discountComesFromTheRebates() {
		Rebate r = new Rebate();
		r.min = 100;
		r.max = 499;
		r.rebate = 90;
		// The rebate range is inclusive at both ends: 99 and 500 lie outside and return -1.
		assertEquals("-1 90 90 -1", r.getRebate(99) + " " + r.getRebate(100) + " " + r.getRebate(499) + " " + r.getRebate(500));
		// A fee of 6 loads the server's rebate table into Conet before getMoney is tried on other
		// amounts.
		pay(6);
		String got = "";
		for (int money : new int[] { 99, 100, 105, 499, 500, 10000, 10001 }) {
			Conet.money = money;
			Operate.getMoney();
			got += Conet.mReDiscount + ":" + Conet.mMoney + " ";
		}
		// The expected amounts fit rounding up: 105 at 9 gives 94.5, expected as 95, and 499 gives
		// 449.1, expected as 450; 10001 lies past every range and is charged in full.
		assertEquals("10:99 9:90 9:95 9:450 8:400 8:8000 10:10001 ", got);
		// With is_discount off, 500 is charged in full even though a rebate covers it.
		Conet.is_discount = false;
		Conet.money = 500;
		Operate.getMoney();
		assertEquals("10:500", Conet.mReDiscount + ":" + Conet.mMoney);
	}

	@Test
	public void cardNumbersAndPasswordsAreChecked() {
		BuyRechargeActivity a = buy(100);
		// Each case is tab, number field, number, password field, password and the word in the
		// expected toast: phone cards refuse a 9-digit number or password, game cards a 7-digit
		// number or a 5-digit password.
		String[] cases = { "lift_phone_card phone_kahao_edit 123456789 phone_password_edit 1234567890 卡号",
				"lift_phone_card phone_kahao_edit 1234567890 phone_password_edit 123456789 卡密",
				"lift_game_card game_kahao_edit 1234567 game_password_edit 123456 卡号",
				"lift_game_card game_kahao_edit 12345678 game_password_edit 12345 卡密" };
		for (String c : cases) {
			String[] f = c.split(" ");
			click(a, f[0]);
			text(a, f[1], f[2]);
			text(a, f[3], f[4]);
			// The submit button id is the tab id without "lift_" and "_card", as in
			// phone_bootom_btn.
			click(a, f[0].replace("lift_", "").replace("_card", "") + "_bootom_btn");
			assertEquals(f[5] + "不符合规则，请检查", ShadowToast.getTextOfLatestToast());
		}
		// Refused cards never reach the server, so no mPay request was made.
		assertEquals(0, StubServer.requestCount("/payment/mPay"));
	}

	@Test
	public void cardPaymentsFollowTheServersStatus() throws Exception {
		BuyRechargeActivity a = buy(100);
		// Value 3 is below the 100 order, so the card is refused and the screen stays open for
		// another try.
		phoneCard(a, 0, 3);
		toast("卡面额小于充值金额");
		assertFalse(a.isFinishing());
		phoneCard(a, 0, 4);
		toast("提交成功");
		StubServer.markPaid(orderid(a));
		finishOrders(a);
		assertEquals("ok 10001 100", result);

		a = buy(100);
		click(a, "lift_game_card");
		text(a, "game_kahao_edit", "12345678");
		text(a, "game_password_edit", "123456");
		// With the default game carrier, value 3 shows 100 and the order goes out as SNDACARD.
		pick(a, "game_value_rel", 3);
		assertEquals("100元", text(a, "game_value_tv"));
		click(a, "game_bootom_btn");
		toast("提交成功");
		assertEquals("SNDACARD", StubServer.order(orderid(a)).get("way"));

		a = buy(100);
		click(a, "lift_game_card");
		text(a, "game_kahao_edit", "12345679");
		text(a, "game_password_edit", "123456");
		// Choosing carrier 3 resets the value to its first choice; the order then carries the
		// QQCARD way and the phone number.
		pick(a, "game_yunying_rel", 3);
		assertEquals("Q币卡 5元", text(a, "game_yunying_tv") + " " + text(a, "game_value_tv"));
		pick(a, "game_value_rel", 5);
		text(a, "game_phonenumber_edit", "13900139000");
		click(a, "game_bootom_btn");
		toast("提交成功");
		assertEquals("QQCARD 13900139000", StubServer.order(orderid(a)).get("way") + " " + StubServer.order(orderid(a)).get("phone"));

		// An order of 600 is more than the platform coins cover, so paying with them opens the
		// coin recharge screen.
		a = buy(600);
		click(a, "lift_info");
		click(a, "roof_bootom_btn");
		assertEquals(PlatformCoinActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void orderStatusAnswersPaidOrFailed() {
		BuyRechargeActivity a = buy(100);
		phoneCard(a, 0, 5);
		toast("订单处理中");
		Intent service = lastService(a);
		// The order is marked paid before the service runs, so its first query ends it with
		// success and the service stops.
		StubServer.markPaid(service.getStringExtra("orderid"));
		finishOrders(a);
		assertEquals("ok 10001 100", result);
		assertEquals(service, shadowOf(game).getNextStoppedService());

		a = buy(100);
		phoneCard(a, 0, 6);
		toast("订单处理中");
		String id = lastService(a).getStringExtra("orderid");
		StubServer.markFailed(id);
		// Cleared so finishOrders waits for the new answer and counts it alone.
		result = null;
		callbacks = 0;
		finishOrders(a);
		assertEquals("fail 支付失败", result);
		// One query per order: each ended on its first answer.
		assertEquals(2, StubServer.requestCount("/payment/orderStatus"));
	}

	BuyRechargeDialogActivity cardScreen(Intent i) {
		BuyRechargeDialogActivity a = Robolectric.buildActivity(BuyRechargeDialogActivity.class, i).setup().get();
		// Runs the posted work that fills the screen before it is used.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void boundCardScreenOffersOtherWaysAndRefusesBadCodesAndCards() {
		Intent i = pay(100);
		BuyRechargeDialogActivity a = cardScreen(i);
		click(a, "ledi_card_value_rel");
		// Row 0 of this picker leaves the bound card and opens the recharge screen instead.
		a.listview.performItemClick(null, 0, 0);
		assertEquals(BuyRechargeActivity.class.getName(), started(a).getComponent().getClassName());

		BuyRechargeDialogActivity b = cardScreen(i);
		click(b, "ledi_card_btn");
		waitUntil(() -> b.orderid != null);
		// A wrong code fails the payment through cb and closes the screen.
		text(b, "ledi_card_number_edit", "1");
		click(b, "ledi_card_btn");
		toast("验证码错误");
		assertEquals("fail 支付失败", result);
		assertTrue(b.isFinishing());

		Body unknown = new Body();
		// A bind id the server does not know is refused on submission with a toast, and the screen
		// closes.
		unknown.setBindid("B9");
		ArrayList<Body> cards = new ArrayList<Body>();
		cards.add(unknown);
		a = cardScreen(i.putParcelableArrayListExtra("BodyList", cards));
		click(a, "ledi_card_btn");
		toast("银行卡不存在");
		assertTrue(a.isFinishing());
	}

	@Test
	public void alipayResultAndOrderText() {
		// resultStatus is taken from the braces after its key wherever it sits; without braces or
		// with null input it stays null.
		assertEquals("9000", new Result("resultStatus={9000};memo={};result={a=\"1\"}").resultStatus);
		assertEquals("8000", new Result("memo={x};resultStatus={8000}").resultStatus);
		assertNull(new Result("resultStatus=9000").resultStatus);
		assertNull(new Result(null).resultStatus);
		// The order text lists fields in a fixed order, each value in quotes; the arguments map as
		// partner, notify_url, out_trade_no, seller_id, show_url, subject, body and total_fee.
		assertEquals("partner=\"P\"&seller_id=\"S\"&out_trade_no=\"O\"&subject=\"T\"&body=\"B\"&total_fee=\"9.5\""
				+ "&notify_url=\"N\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&show_url=\"U\"", Alipay.getOrderInfo("P", "N", "O", "S", "U", "T", "B", 9.5));
	}
}
