// Stands in for the game platform's servers (user centre, game information, wallet, payment, order status) in tests:
// one HTTP (127.0.0.1:80) and HTTPS (127.0.0.1:443) server answering the same paths on every host name.
// All state is in memory, seeded from stub-data.json; every reply is computed from the request and that state.
package com.belvotia.stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.*;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

	private static final Set<String> CARD_WAYS = Set.of("SZX", "UNICOM", "TELECOM", "SNDACARD", "JUNNET", "ZHENGTU",
			"QQCARD", "JIUYOU", "YPCARD", "NETEASE", "WANMEI", "SOHU", "TIANXIA", "ZONGYOU", "TIANHONG");
	private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8",
			HTML = "text/html; charset=utf-8", APK = "application/vnd.android.package-archive";
	private static final int APK_SIZE = 200_000;
	private static final SecureRandom RANDOM = new SecureRandom();

	private static boolean started;
	private static JSONObject seed;
	private static final Map<String, Account> accounts = new LinkedHashMap<>(); // by user name
	private static final Map<String, Order> orders = new HashMap<>();
	private static final Map<String, String> codes = new HashMap<>(); // phone or orderid -> last SMS code sent
	private static final Set<String> usedSerials = new HashSet<>();
	private static final Map<String, Integer> counts = new HashMap<>();
	private static int serial;

	private static final class Account {
		String uid, username, password, phone = "", session = "";
		int money, coupon;
		final List<JSONObject> cards = new ArrayList<>(); // {bindid, card_last, card_name}
	}

	private static final class Order {
		String id, uid, way, kind, cardno, phone = "", status = "pending"; // kind: game | wallet; status: pending | paid | failed
		int cash;
	}

	private record Reply(int code, String type, byte[] body, String... headers) {
	}

	private StubServer() {
	}

	/** Starts both servers once per JVM (later calls do nothing) and loads the seed. */
	public static synchronized void start() {
		if (started) return;
		reset();
		try {
			ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer server : List.of(http, https)) {
				server.createContext("/", StubServer::handle);
				server.setExecutor(pool);
				server.start();
			}
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("the stub server did not start", e);
		}
	}

	/** The server's TLS context: Conscrypt, with the key store made by keytool (SunJSSE fails under Robolectric). */
	private static SSLContext tls() throws Exception {
		String path = Objects.requireNonNull(System.getProperty("stub.keystore"), "system property stub.keystore");
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(path)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** Forgets all state and reloads the seed from stub-data.json. */
	public static synchronized void reset() {
		try {
			seed = new JSONObject(new String(resource("/stub-data.json"), UTF_8));
		} catch (JSONException e) {
			throw new IllegalStateException("cannot read stub-data.json", e);
		}
		accounts.clear();
		orders.clear();
		codes.clear();
		usedSerials.clear();
		counts.clear();
		serial = 100;
		JSONArray seeds = seed.optJSONArray("accounts");
		for (int i = 0; i < seeds.length(); i++) {
			JSONObject s = seeds.optJSONObject(i);
			Account a = new Account();
			a.uid = s.optString("uid");
			a.username = s.optString("username");
			a.password = s.optString("password");
			a.phone = s.optString("phone");
			a.money = s.optInt("money");
			a.coupon = s.optInt("coupon");
			JSONArray cards = s.optJSONArray("cards");
			for (int j = 0; cards != null && j < cards.length(); j++) {
				a.cards.add(cards.optJSONObject(j));
			}
			accounts.put(a.username, a);
		}
	}

	// ---- test hooks ----

	/** A pending order becomes paid: a wallet order adds its cash to the wallet, a bank-card order binds the card. */
	public static synchronized boolean markPaid(String orderid) {
		Order o = orders.get(orderid);
		if (o == null || !o.status.equals("pending")) return false;
		o.status = "paid";
		Account a = byUid(o.uid);
		if (o.kind.equals("wallet")) a.money += o.cash;
		if (o.cardno != null) {
			// A bound card gets its bank name from the seeded BIN table, not from any bank.
			JSONArray bank = seed.optJSONObject("bins").optJSONArray(o.cardno.substring(0, 6));
			bank = bank != null ? bank : seed.optJSONArray("default_bank");
			a.cards.add(obj("bindid", "B" + next(), "card_last", o.cardno.substring(o.cardno.length() - 4),
					"card_name", bank.optString(0) + bank.optString(1)));
		}
		return true;
	}

	/** A pending order becomes failed. */
	public static synchronized boolean markFailed(String orderid) {
		Order o = orders.get(orderid);
		if (o == null || !o.status.equals("pending")) return false;
		o.status = "failed";
		return true;
	}

	/** The last SMS code sent for a phone (/ucenter/sendsms) or for a bank-card order id. */
	public static synchronized String smsCode(String key) {
		return codes.get(key);
	}

	/** status (pending|paid|failed), uid, way, cash, kind (game|wallet), phone of an order, or null. */
	public static synchronized Map<String, String> order(String orderid) {
		Order o = orders.get(orderid);
		if (o == null) return null;
		return Map.of("status", o.status, "uid", o.uid, "way", o.way, "cash", String.valueOf(o.cash), "kind", o.kind,
				"phone", o.phone);
	}

	/** How many requests hit this path (e.g. "/sdk/index") since the last reset; "https:" + path counts those over HTTPS. */
	public static synchronized int requestCount(String path) {
		return counts.getOrDefault(path, 0);
	}

	/** The bytes served for /apk/&lt;name&gt;: a SHA-256 chain started from the name. */
	public static byte[] fileBytes(String name) {
		// Serves generated bytes rather than a real APK. Each 32-byte block is the SHA-256 of the
		// block before it, so 200000 bytes hold exactly 6250 blocks. A test can check any slice it
		// downloaded against this method.
		byte[] out = new byte[APK_SIZE], block = name.getBytes(UTF_8);
		for (int off = 0; off < out.length; off += block.length) {
			block = digest("SHA-256").digest(block);
			System.arraycopy(block, 0, out, off, Math.min(block.length, out.length - off));
		}
		return out;
	}

	/** A user's wallet money, or -1 for an unknown user. */
	public static synchronized int wallet(String username) {
		Account a = accounts.get(username);
		return a == null ? -1 : a.money;
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			Reply reply;
			try {
				Map<String, String> p = form(ex.getRequestURI().getRawQuery(), new HashMap<>());
				form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
				reply = route(ex.getRequestURI().getPath(), p, ex.getRequestHeaders().getFirst("Range"),
						ex instanceof HttpsExchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = new Reply(500, TEXT, String.valueOf(e).getBytes(UTF_8));
			}
			Headers h = ex.getResponseHeaders();
			h.set("Content-Type", reply.type());
			for (int i = 0; i + 1 < reply.headers().length; i += 2) {
				h.set(reply.headers()[i], reply.headers()[i + 1]);
			}
			ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
			ex.getResponseBody().write(reply.body());
		} finally {
			ex.close();
		}
	}

	private static synchronized Reply route(String path, Map<String, String> p, String range, boolean https) {
		counts.merge(path, 1, Integer::sum);
		if (https) counts.merge("https:" + path, 1, Integer::sum);
		return switch (path) {
			case "/sdk/index" -> new Reply(200, TEXT,
					Base64.getEncoder().encode(utf8(sdk(form(p.get("i"), new HashMap<>())))));
			case "/wallet/mMoney" -> json(mMoney(p));
			case "/yeepayment/payment/bindList" -> json(bindList(p));
			case "/payment/mPay" -> json(mPay(p));
			case "/yeepayment/payment/wapSubmitOrder" -> json(cardOrder(p));
			case "/yeepayment/payment/bindSubmitOrder" -> json(bindOrder(p));
			case "/yeepayment/wallet/sendSmsVerify" -> json(sendSmsVerify(p));
			case "/yeepayment/payment/confirmAndPay" -> json(confirmAndPay(p));
			case "/payment/orderStatus" -> json(orderStatus(p));
			// HttpUtil.sendGetRequest reads this reply in the platform's default charset: keep it ASCII
			case "/yeewallet/wapSubmitOrder" -> new Reply(200, JSON, utf8(ascii(walletOrder(p).toString())));
			case "/wallet/mPay" -> json(walletAlipay(p));
			case "/ucenter/sendsms" -> json(sendSms(p));
			case "/ucenter/bindmobile" -> json(bindMobile(p));
			case "/ucenter/changepass" -> json(changePass(p));
			case "/yeepayment/pay" -> payPage("银行卡支付", p.get("orderid"));
			case "/yeewallet/pay" -> payPage("平台币充值", p.get("orderid"));
			case "/forum", "/gift" -> infoPage(path.equals("/forum") ? "论坛" : "礼包", p);
			case "/market/index.html" -> marketPage(p);
			case "/share/share.png" -> new Reply(200, "image/png", resource("/share.png"));
			default -> path.startsWith("/apk/") && path.endsWith(".apk") && path.indexOf('/', 5) < 0
					? apk(path.substring(5), range)
					: new Reply(404, TEXT, utf8("not found: " + path));
		};
	}

	// ---- /sdk/index: the platform API (param i = "k=v&..." with URL-encoded values; reply Base64 JSON) ----

	private static JSONObject sdk(Map<String, String> q) {
		Account a = accounts.get(q.getOrDefault("username", ""));
		switch (q.getOrDefault("g", "")) {
			case "get": {
				JSONObject game = seed.optJSONObject("games").optJSONObject(q.getOrDefault("gid", ""));
				return game == null ? obj("r", 1, "msg", "游戏不存在")
						: obj("r", 0, "data", game.optJSONObject("data"), "terrace", seed.optJSONObject("platform"));
			}
			case "l":
				if (a == null || !a.password.equals(q.get("password"))) {
					return obj("r", 1, "msg", "用户名或密码错误");
				}
				return obj("r", 0, "uid", a.uid, "username", enc(a.username), "session_id", login(a),
						"mobile", a.phone);
			case "r":
				if (a != null) return obj("r", 1, "msg", "用户名已存在");
				if (q.getOrDefault("username", "").isEmpty() || q.getOrDefault("password", "").isEmpty()) break;
				a = newAccount(q.get("username"), q.get("password"));
				return obj("r", 0, "uid", a.uid, "username", enc(a.username), "session_id", login(a));
			case "qr": {
				String name;
				do {
					name = String.format("g%07d", next());
				} while (accounts.containsKey(name));
				StringBuilder password = new StringBuilder();
				while (password.length() < 8) {
					password.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(RANDOM.nextInt(36)));
				}
				a = newAccount(name, password.toString());
				return obj("r", 0, "uid", a.uid, "username", enc(name), "password", enc(a.password),
						"session_id", login(a));
			}
			default:
		}
		return obj("r", 1, "msg", "参数错误");
	}

	private static Account newAccount(String username, String password) {
		Account a = new Account();
		a.uid = String.valueOf(20000 + next());
		a.username = username;
		a.password = password;
		accounts.put(username, a);
		return a;
	}

	private static String login(Account a) {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return a.session = HexFormat.of().formatHex(bytes);
	}

	// ---- wallet and cards ----

	private static JSONObject mMoney(Map<String, String> p) {
		Account a = user(p);
		if (a == null || a.session.isEmpty() || !a.session.equals(p.get("sid"))) {
			return obj("status", 0, "error_msg", "未登录");
		}
		if (!keyOk(a, p)) return obj("status", 0, "error_msg", "校验失败");
		return obj("status", 1, "money", String.valueOf(a.money), "coupon", String.valueOf(a.coupon),
				"usable_coupon", Math.min(a.coupon, num(p.get("cash")) / 10), "rebates", seed.optJSONArray("rebates"),
				"cardlist", new JSONArray(a.cards));
	}

	private static JSONObject bindList(Map<String, String> p) {
		Account a = user(p);
		if (a == null) return obj("error_msg", "用户不存在");
		return keyOk(a, p) ? obj("cardlist", new JSONArray(a.cards)) : obj("error_msg", "校验失败");
	}

	/** The user named by uid, else by identity_id. */
	private static Account user(Map<String, String> p) {
		return byUid(p.getOrDefault("uid", p.get("identity_id")));
	}

	private static Account byUid(String uid) {
		return accounts.values().stream().filter(a -> a.uid.equals(uid)).findFirst().orElse(null);
	}

	/** encryptkey, when given, is md5(last 10 hex digits of md5("bindlist_type_2_by_id_" + uid)). */
	private static boolean keyOk(Account a, Map<String, String> p) {
		String key = p.get("encryptkey");
		return key == null || key.equals(md5(md5("bindlist_type_2_by_id_" + a.uid).substring(22)));
	}

	// ---- payments ----

	private static JSONObject mPay(Map<String, String> p) {
		String way = p.getOrDefault("way", "");
		int cash = num(p.get("cash"));
		if (way.equals("WALLET")) return walletPay(p, cash);
		Account a = accounts.get(p.getOrDefault("to_username", ""));
		if (a == null) return obj("status", 0, "msg", "用户不存在");
		if (way.equals("ALIPAY")) {
			JSONObject game = seed.optJSONObject("games").optJSONObject(p.getOrDefault("game_id", ""));
			return alipay(order(a, way, "game", cash), game, dec(p.getOrDefault("server_name", "")), a);
		}
		if (!CARD_WAYS.contains(way)) return obj("status", 0, "msg", "参数错误");
		String sn = p.getOrDefault("sn", "");
		// Prepaid cards are never checked with their issuer. Any digits pass for sn and pass. Only
		// a serial already used since the last reset is refused.
		if (!sn.matches("\\d+") || !p.getOrDefault("pass", "").matches("\\d+")) {
			return obj("status", 0, "msg", "卡号或密码格式错误");
		}
		if (usedSerials.contains(sn)) return obj("status", 0, "msg", "该卡已使用");
		if (!p.getOrDefault("card_money", "").matches("\\d+")) return obj("status", 0, "msg", "参数错误");
		int value = num(p.get("card_money"));
		if (value < cash) return obj("status", 0, "msg", "卡面额小于充值金额");
		usedSerials.add(sn);
		Order o = order(a, way, "game", cash);
		o.phone = p.getOrDefault("phone", "");
		return value == cash ? obj("status", 1, "msg", "提交成功", "orderid", o.id)
				: obj("status", 3, "msg", "订单处理中", "orderid", o.id);
	}

	/** Pays from the platform wallet: discounted price minus the coupon used. */
	private static JSONObject walletPay(Map<String, String> p, int cash) {
		Account a = byUid(p.get("uid"));
		if (a == null || a.session.isEmpty() || !a.session.equals(p.get("sess_id"))) {
			return obj("status", 0, "msg", "未登录");
		}
		int coupon = num(p.get("iscoupon"));
		if (coupon > a.coupon) return obj("status", 0, "msg", "优惠券不足");
		int price = Math.max(0, price(cash) - coupon);
		if (a.money < price) return obj("status", 0, "msg", "余额不足");
		a.money -= price;
		a.coupon -= coupon;
		Order o = order(a, "WALLET", "game", cash);
		o.status = "paid";
		return obj("status", 1, "msg", "支付成功", "orderid", o.id);
	}

	private static JSONObject alipay(Order o, JSONObject game, String serverName, Account a) {
		// Nothing here reaches Alipay, and the order stays pending whatever the PayTask stub
		// answers; only markPaid or markFailed moves it. With cash 10 and a game exchange of 100,
		// amount is 1000.
		JSONObject pay = seed.optJSONObject("alipay"), data = game == null ? null : game.optJSONObject("data");
		return obj("status", 1, "result", true, "orderid", o.id, "partner", pay.optString("partner"),
				"seller_id", pay.optString("seller_id"), "notify_url", pay.optString("notify_url"),
				"show_url", pay.optString("show_url"), "subject", "", "body", "", "money", price(o.cash),
				"cash", o.cash,
				"amount", o.cash * (data == null ? 1 : data.optInt("exchange", 1)),
				"game_name", game == null ? seed.optJSONObject("platform").optString("p_name") : game.optString("name"),
				"server_name", serverName,
				"currency", data == null ? seed.optString("wallet_currency") : data.optString("currency"),
				"to_username", a.username);
	}

	/** Debit or credit card by card number: the order waits for the bank's page (a test marks it paid). */
	private static JSONObject cardOrder(Map<String, String> p) {
		String cardno = p.getOrDefault("cardno", "");
		if (!cardno.matches("\\d{16,19}")) return obj("msg", "卡号不正确");
		Account a = user(p);
		a = a != null ? a : accounts.get(p.getOrDefault("to_username", ""));
		if (a == null) return obj("msg", "用户不存在");
		// No bank is contacted. The order stays pending until markPaid or markFailed, and the
		// returned page only shows its current state.
		Order o = order(a, p.getOrDefault("way", "YEEPAY"), "game", num(p.get("cash")));
		o.cardno = cardno;
		return obj("url", "https://api.pay.example/yeepayment/pay?orderid=" + o.id, "orderid", o.id);
	}

	/** A bound card of to_username: the order waits for the SMS code. */
	private static JSONObject bindOrder(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("to_username", ""));
		String bindid = p.getOrDefault("bindid", "");
		if (a == null || a.cards.stream().noneMatch(c -> c.optString("bindid").equals(bindid))) {
			return obj("status", "0", "msg", "银行卡不存在");
		}
		Order o = order(a, "YEEPAY", "game", num(p.get("cash")));
		// No text message is sent. The code waits under the order id for confirmAndPay or smsCode,
		// and sendSmsVerify replaces it with a fresh one.
		codes.put(o.id, code());
		return obj("status", "2", "orderid", o.id);
	}

	private static JSONObject sendSmsVerify(Map<String, String> p) {
		Order o = orders.get(p.getOrDefault("orderid", ""));
		if (o == null || !o.status.equals("pending")) return obj("status", "0", "msg", "订单不存在");
		codes.put(o.id, code());
		return obj("status", "1");
	}

	private static JSONObject confirmAndPay(Map<String, String> p) {
		String orderid = p.getOrDefault("orderid", "");
		if (!Objects.equals(codes.get(orderid), p.get("smscode")) || !orders.containsKey(orderid)) {
			return obj("status", "0", "msg", "验证码错误");
		}
		// A correct code does not pay the order. It succeeds only if a test has already called
		// markPaid; otherwise the reply says the bank took nothing.
		return orders.get(orderid).status.equals("paid") ? obj("status", "1", "orderid", orderid)
				: obj("status", "0", "msg", "支付失败，银行未扣款");
	}

	private static JSONObject orderStatus(Map<String, String> p) {
		if (p.getOrDefault("key", "").isEmpty()) return obj("status", 0, "msg", "参数错误");
		Order o = orders.get(p.getOrDefault("orderid", ""));
		if (o == null) return obj("status", 0, "msg", "订单不存在");
		return switch (o.status) {
			case "paid" -> obj("status", 1, "msg", "支付成功");
			case "failed" -> obj("status", 0, "msg", "支付失败");
			default -> obj("status", 3, "msg", "订单处理中");
		};
	}

	/** Platform-coin recharge by bank card (GET, values not URL-encoded by the client). */
	private static JSONObject walletOrder(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("to_username", ""));
		if (a == null) return obj("msg", "用户不存在");
		Order o = order(a, p.getOrDefault("way", "YEEPAY"), "wallet", num(p.get("cash")));
		return obj("url", "http://api.platform.example/yeewallet/pay?orderid=" + o.id, "orderid", o.id);
	}

	/** Platform-coin recharge by Alipay. */
	private static JSONObject walletAlipay(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("to_username", ""));
		if (a == null) return obj("status", 0, "msg", "用户不存在");
		return alipay(order(a, p.getOrDefault("way", "ALIPAY"), "wallet", num(p.get("cash"))), null, "", a);
	}

	private static Order order(Account a, String way, String kind, int cash) {
		Order o = new Order();
		o.id = String.format("SO%08d", next());
		o.uid = a.uid;
		o.way = way;
		o.kind = kind;
		o.cash = cash;
		orders.put(o.id, o);
		return o;
	}

	/** ceil(cash * rebate / 100) with the rebate (a percentage) whose [min, max] holds cash; cash when none does. */
	private static int price(int cash) {
		JSONArray rebates = seed.optJSONArray("rebates");
		for (int i = 0; i < rebates.length(); i++) {
			JSONObject r = rebates.optJSONObject(i);
			if (cash >= r.optInt("min") && cash <= r.optInt("max")) return (cash * r.optInt("rebate") + 99) / 100;
		}
		return cash;
	}

	// ---- user centre ----

	private static JSONObject sendSms(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("user", ""));
		String phone = p.getOrDefault("phone", "");
		if (a == null || !phone.matches("\\d{11}")
				|| accounts.values().stream().anyMatch(b -> b != a && b.phone.equals(phone))) {
			return obj("status", 0);
		}
		// Stores the code for bindMobile and smsCode instead of sending a text message. A repeated
		// request for the same phone replaces the earlier code.
		codes.put(phone, code());
		return obj("status", 1);
	}

	private static JSONObject bindMobile(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("user", ""));
		String phone = p.getOrDefault("phone", "");
		if (a == null || !Objects.equals(codes.get(phone), p.get("code"))) {
			return obj("status", 0, "msg", "验证码错误");
		}
		a.phone = phone;
		return obj("status", 1, "msg", "绑定成功");
	}

	private static JSONObject changePass(Map<String, String> p) {
		Account a = accounts.get(p.getOrDefault("user", ""));
		if (a == null || !a.password.equals(p.get("oldpass"))) return obj("status", 0, "msg", "原密码错误");
		a.password = p.getOrDefault("newpass", "");
		return obj("status", 1, "msg", "密码修改成功");
	}

	// ---- pages and files ----

	private static Reply payPage(String title, String orderid) {
		Order o = orders.get(orderid == null ? "" : orderid);
		if (o == null) return html(title, "<p>订单不存在</p>");
		String status = Map.of("pending", "等待支付", "paid", "支付成功", "failed", "支付失败").get(o.status);
		return html(title, "<p>订单号：" + esc(o.id) + "</p><p>金额：" + o.cash + " 元</p><p>状态：" + status + "</p>");
	}

	private static Reply infoPage(String title, Map<String, String> p) {
		StringBuilder list = new StringBuilder("<ul>");
		p.forEach((k, v) -> list.append("<li>").append(esc(k)).append(" = ").append(esc(v)).append("</li>"));
		return html(title, list.append("</ul>").toString());
	}

	private static Reply marketPage(Map<String, String> p) {
		String apk = "http://api.gameplatform.example/apk/" + p.getOrDefault("app", "demo_game") + ".apk";
		String link = "<a href=\"javascript:download.downLoadApk('" + esc(apk) + "')\">";
		return html("游戏中心", link + "下载 " + esc(apk) + "</a>");
	}

	private static Reply html(String title, String body) {
		return new Reply(200, HTML, utf8("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>"));
	}

	/** The whole file (200), or bytes a..b of it for "Range: bytes=a-b" (206). */
	private static Reply apk(String name, String range) {
		byte[] all = fileBytes(name);
		// Only a single "bytes=a-b" or "bytes=a-" range is honoured. A suffix range such as
		// "bytes=-500", or a list of ranges, which HTTP allows, gets the whole file with 200.
		// "bytes=300000-" on 200000 bytes gives from 300000 after to 199999, so the reply is 416.
		Matcher m = Pattern.compile("bytes=(\\d{1,9})-(\\d{0,9})").matcher(range == null ? "" : range.trim());
		if (!m.matches()) return new Reply(200, APK, all, "Accept-Ranges", "bytes");
		int from = Integer.parseInt(m.group(1));
		int to = m.group(2).isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(m.group(2)), all.length - 1);
		if (from > to) return new Reply(416, TEXT, new byte[0], "Content-Range", "bytes */" + all.length);
		return new Reply(206, APK, Arrays.copyOfRange(all, from, to + 1), "Accept-Ranges", "bytes",
				"Content-Range", "bytes " + from + "-" + to + "/" + all.length);
	}

	private static byte[] resource(String name) {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return Objects.requireNonNull(in, "not on the class path: " + name).readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	private static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static Reply json(JSONObject o) {
		return new Reply(200, JSON, utf8(o));
	}

	private static byte[] utf8(Object text) {
		return String.valueOf(text).getBytes(UTF_8);
	}

	/** Adds the pairs of a "k=v&k=v" string (query, form body or the i param) to into, decoding leniently. */
	private static Map<String, String> form(String s, Map<String, String> into) {
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
			}
		}
		return into;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** JSON text with every non-ASCII character written as a \\u escape. */
	private static String ascii(String json) {
		StringBuilder sb = new StringBuilder();
		json.chars().forEach(c -> sb.append(c < 0x80 ? String.valueOf((char) c) : String.format("\\u%04x", c)));
		return sb.toString();
	}

	/** The leading digits of s ("50元" -> 50), 0 when there are none. */
	private static int num(String s) {
		Matcher m = Pattern.compile("^\\s*(\\d{1,9})").matcher(s == null ? "" : s);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static int next() {
		return ++serial;
	}

	private static String code() {
		return String.format("%06d", RANDOM.nextInt(1_000_000));
	}

	private static String md5(String s) {
		return HexFormat.of().formatHex(digest("MD5").digest(utf8(s)));
	}

	private static MessageDigest digest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
