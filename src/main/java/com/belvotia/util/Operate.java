/*
 * Acts as a static entry point for the game platform SDK; all state lives in static fields and the
 * Conet holder. init stores game and channel identifiers and loads game information on a worker
 * thread. payMoney records the order, shows a loading dialog and calls getCard to fetch wallet,
 * rebate and bound-card data. methodOfGetMoney then prices the order and opens a recharge screen.
 * Worker threads never touch views: they post numbered Messages to the shared handler, which
 * dismisses dialogs, starts activities and calls the listeners. payfinish and payfinishagain poll
 * an order's status and schedule retries through MsgManager until the order succeeds, fails or
 * runs out of attempts.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Post;
import com.belvotia.view.MyDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {

	/**
	 * Key of the polling task that payfinish starts when an order is still pending.
	 */
	static MsgKey msgkey;
	/**
	 * Last failure text taken from a status response; handler case 9 passes it to payFail.
	 */
	static String messages;

	/**
	 * Set only by the six-argument payMoney; handler cases 8 and 9 skip the callback while it is
	 * null.
	 */
	public static PayCallBack payCallBack;
	private static GameInforBiz biz;

	public static void setOperateGame(OperateGame operateGame) {
		Conet.operateGame = operateGame;
	}

	public static Intent isReLandIntent = null;

	public static boolean issuccess = false;
	public static CallbackListener backListener;
	public static LoadPayCallBackLinstener loadPayBackLinstener;
	/**
	 * Loading dialog shown by payMoney. The handler (cases 4 and 5) and methodOfGetMoney dismiss
	 * it, each checking for null first.
	 */
	private static Dialog rechargDialog;
	private static String YiPayBindResult;
	private static String PayStatus;
	private static String orderStatusUrl = "https://api.gameplatform.example/payment/orderStatus";
	private static String YeeUrlBindStr = "https://api.gameplatform.example/yeepayment/payment/bindList";
	private static String platformCardUrl = "https://api.gameplatform.example/wallet/mMoney";

	/**
	 * Activity from the most recent payMoney call, replaced by each new payment. It launches the
	 * recharge screens and stops startServiceIntent.
	 */
	private static Activity context;
	/**
	 * Bound cards parsed from a wallet or bind-list response. A non-empty list sends the user to
	 * BuyRechargeDialogActivity with the list under "BodyList"; otherwise BuyRechargeActivity
	 * opens.
	 */
	private static ArrayList<Body> arraylist = null;
	private static Activity activity;

	private static MsgTask msgTask;

	/**
	 * Stopped through context and reset to null once a payment ends in success (case 8) or failure
	 * (case 9).
	 */
	public static Intent startServiceIntent;

	private static WindowManager mWindowManager;

	private static PopupWindow mPopupWindow;
	private static User user;
	private static String platformResult;

	/**
	 * 开启平台
	 * 
	 * @param activity
	 */
	public static void startMain(Activity activity) {
		// The theme is looked up by resource name, and touching outside the dialog does not close
		// it.
		MainPagerActivityDialog dialog = new MainPagerActivityDialog(activity,
				Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 *            主context
	 */
	public static void init(Activity context, String gid, String packagename,
			String mainname, CallbackListener callBack,
			LoadPayCallBackLinstener loadPayCallbackLinstener) {
		// The channel id comes from the stored value "TuiguangID"; getGameInformation sends it as
		// channel_id.
		Conet.qid = Util.getXmlData(context, "TuiguangID", 0);
		Conet.gid = gid;
		activity = context;
		Conet.packageName = packagename;
		Conet.mainActivity = mainname;
		backListener = callBack;
		loadPayBackLinstener = loadPayCallbackLinstener;

		// Must run after backListener is assigned, because the handler reports both outcomes of
		// this request through backListener.init.
		getGameInformation(context);// 获取游戏信息
	}

	/**
	 * 支付接口
	 * 
	 * @param context
	 */
	public static void payMoney(String serverName, Activity context, int sid,
			int fee, String extra) {
		// getCard reads Conet.money and the session fields on its worker thread, so the order is
		// stored before it starts.
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;
		rechargDialog = MyDialog.getDialog(context);
		rechargDialog.show();
		getCard();
	}

	public static void payMoney(String serverName, Activity context, int sid,
			int fee, String extra, PayCallBack paycall) {
		Conet.sid = sid;
		Conet.money = fee;
		Conet.extra = extra;
		Operate.context = context;
		Conet.server_name = serverName;

		// Unlike the five-argument overload, this one replaces payCallBack, so results reach this
		// caller.
		payCallBack = paycall;
		rechargDialog = MyDialog.getDialog(context);
		rechargDialog.show();
		getCard();
	}

	/** 获取游戏资料 */
	public static void getGameInformation(final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				biz = new GameInforBiz();
				int result = -1;
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "get");
				data.put("gid", Conet.gid);
				data.put("channel_id", Conet.qid);
				data.put("new", "true");
				try {
					// Util.SplitJointStr builds the query from the map. FatherBiz.getResult
					// returning 0 means success; any other code posts message 2. An IOException
					// posts nothing, so backListener.init is never called.
					String str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str, false);
					result = FatherBiz.getResult(strResult);
					if (result == 0) {
						Conet.gameInfor = biz.getGameInformation(strResult);
						Message msg = new Message();
						msg.what = 3;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Handler message codes: 2 means game info failed, 3 means it loaded, 4 means the wallet fetch
	 * gave nothing usable, 5 means a card list is ready, 6 means wallet data was parsed, 8 means
	 * payment succeeded and 9 means it failed. Any other code falls to default and does nothing.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				backListener.init(false);
				break;
			case 3:
				// A successful response still counts as a failed init while Conet.gamedata is
				// empty.
				if (Conet.gamedata.equals(""))
					backListener.init(false);
				else
					backListener.init(true);
				break;
			case 4:
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				break;
			case 5:
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				if (arraylist != null && arraylist.size() > 0) {
					Intent intent2 = new Intent(context,
							BuyRechargeDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BodyList", arraylist);
					intent2.putExtras(bundle);
					context.startActivity(intent2);

				} else {

					Intent intent = new Intent(context,
							BuyRechargeActivity.class);
					context.startActivity(intent);
				}

				break;
			case 6:
				@SuppressWarnings("unchecked")
				Map<String, Object> _objRes = (Map<String, Object>) msg.obj;
				Conet.mStatus = (String) _objRes.get("status");
				Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
				Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");
				Conet.coupon = (String) _objRes.get("coupon");
				Conet.WallMoney = (String) _objRes.get("money");
				// getMoney dismisses the loading dialog and opens the recharge screen, so case 6
				// also finishes the payMoney flow.
				getMoney();
				break;

			case 8:
				if (payCallBack != null) {
					payCallBack.paySuccess(Conet.uid, Conet.money);
				}
				if (startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}
				break;

			case 9:
				MsgManager.removeMsgTask((MsgKey) msg.obj);
				if (payCallBack != null) {
					payCallBack.payFail(messages);
				}
				if (startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}
				break;
			default:
				break;
			}
		};
	};

	public static void getMoney() {
		methodOfGetMoney(Conet.money);
	}

	/**
	 * 获取及时折扣
	 */
	@SuppressWarnings("deprecation")
	private static void methodOfGetMoney(int money) {
		Conet.money = money;
		// Picks the first rebate whose getRebate does not return -1 and divides it by 10 using
		// integer division; for example 85 becomes 8. If no entry matches by the last one, the
		// discount becomes 10, meaning full price. A null entry stops the loop, and an empty or
		// null list keeps the earlier mReDiscount.
		if (Conet.mRebateList != null && Conet.mRebateList.size() != 0) {
			for (int i = 0; i < Conet.mRebateList.size(); ++i) {
				Rebate bate = Conet.mRebateList.get(i);
				if (bate == null) {
					break;
				}
				int _rebate = bate.getRebate(Conet.money);
				if (_rebate != -1) {
					Conet.mReDiscount = _rebate / 10;
					break;
				}
				if (i == Conet.mRebateList.size() - 1) {
					Conet.mReDiscount = 10;
				}
			}
		}
		if (Conet.is_discount) {
			// Rounds up in tenths of the price. With a discount of 8, money 100 gives ceil(80.0) =
			// 80, and money 99 gives ceil(79.2) = 80.
			Conet.mMoney = (int) Math.ceil(money * Conet.mReDiscount / 10.0);
		} else {
			// When discounts are off, the full price is charged and the discount is reset to 10 so
			// screens show none.
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}
		if (rechargDialog != null) {
			rechargDialog.dismiss();
		}
		// Same choice as handler case 5: a non-empty bound-card list opens the card picker,
		// otherwise the plain recharge screen opens.
		if (arraylist != null && arraylist.size() > 0) {
			Intent intent2 = new Intent(context, BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", arraylist);
			intent2.putExtras(bundle);
			context.startActivity(intent2);

		} else {

			Intent intent = new Intent(context, BuyRechargeActivity.class);
			context.startActivity(intent);
		}

	}

	/** 显示浮动小球 */
	public static void showFloatView(Activity pContext, int pointX, int pointY,
			boolean useLastPoint) {
		FloatView.showFloatView(pContext, pointX, pointY, useLastPoint);
	}

	/** 显示浮动小球 */
	public static void showFloatView(Activity pContext, int pointX, int pointY,
			boolean useLastPoint, FloatView.KeyBackListener listener) {
		// Sets the listener statically on FloatView before the view is shown, so it applies to
		// every later float view as well.
		FloatView.keyBackListener = listener;
		FloatView.showFloatView(pContext, pointX, pointY, useLastPoint);
	}

	/** 销毁浮动小球 */
	public static void destoryFloatView(Context pContext) {
		FloatView.destoryFloatView(pContext);
	}

	/** 获取用户游戏币信息 */

	private static void getCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// encryptkey is built by hashing a fixed prefix plus the uid, keeping the last 10
				// hex characters, then hashing those again. quickPay and quickPayAndMoneylist
				// build it the same way.
				String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
				str = str.substring(str.length() - 10);
				Map<String, Object> _objRes = new HashMap<String, Object>();
				// status defaults to "0", so handler case 6 always gets a non-null status.
				_objRes.put("status", "0");
				String _url = "https://api.gameplatform.example/wallet/mMoney", _response = null;
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("identity_id", Conet.uid),
						new NameValuePair("identity_type", "2"),
						new NameValuePair("encryptkey", MD5.getMD5(str)),
						new NameValuePair("sid", Conet.session_id),
						new NameValuePair("cash", "" + Conet.money),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("device", "android"), };
				_response = HttpUtil.getData(_url, _pair);
				Message msg = new Message();
				// The message stays 4 unless the whole body parses. A JSONException part-way
				// through still sends 4, and arraylist may then hold only some of the cards.
				msg.what = 4; // 没有得到钱包信息时关闭加载框
				try {
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if (_obj.has("status"))
							_objRes.put("status", _obj.getInt("status") + "");
						if (_obj.has("rebates")) {
							JSONArray array = _obj.getJSONArray("rebates");
							ArrayList<Rebate> mRebate = HttpUtil
									.parseList(array);
							_objRes.put("rebates", mRebate);
						}
						if (_obj.has("usable_coupon")) {
							_objRes.put("usable_coupon",
									_obj.getInt("usable_coupon") + "");
						}
						if (_obj.has("coupon")) {
							_objRes.put("coupon", _obj.getString("coupon"));
						}
						if (_obj.has("money")) {
							_objRes.put("money", _obj.getString("money"));
						}
						if (_obj.has("cardlist")) {
							// arraylist is replaced only when the response has a cardlist;
							// otherwise the list from an earlier call stays.
							arraylist = new ArrayList<Body>();
							String cardlist = _obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for (int i = 0; i < arry.length(); i++) {

								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject
											.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject
											.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									// 末三位为卡类型，其余为卡名
									String cardnname = listobject
											.getString("card_name");
									// Requires a name of at least three characters. For a
									// 10-character name, index is 7: characters 0–6 become the
									// name and 7–9 the type.
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);

								}
								arraylist.add(body);
							}

						}
						msg.obj = _objRes;
						msg.what = 6;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent on both the success and the JSONException path, so the loading dialog is
				// always closed or replaced by the recharge screen.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Re-fetches the wallet data on its own thread, but only rebuilds the card list and posts
	 * message 5; rebates and balances are not updated.
	 */
	public static void quickPay() {
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("identity_id", Conet.uid),
				new NameValuePair("identity_type", "2"),
				new NameValuePair("encryptkey", MD5.getMD5(str)),
				new NameValuePair("sid", Conet.session_id),
				new NameValuePair("cash", "" + Conet.money),
				new NameValuePair("device", "android"), };
		new Thread(new Runnable() {

			@Override
			public void run() {
				YiPayBindResult = Post.getData(platformCardUrl, binds_orderInfo);
				// The list is cleared before parsing, so a response without cardlist leaves it
				// empty.
				arraylist = new ArrayList<Body>();
				if (YiPayBindResult != null) {
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);

						if (obj.has("cardlist")) {
							String cardlist = obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);
							for (int i = 0; i < arry.length(); i++) {

								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if (listobject.has("bindid")) {
									body.setBindid(listobject
											.getString("bindid"));
								}
								if (listobject.has("card_last")) {
									body.setCard_last(listobject
											.getString("card_last"));
								}
								if (listobject.has("card_name")) {
									String cardnname = listobject
											.getString("card_name");
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);

								}
								arraylist.add(body);
							}

							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);

						} else {
							if (obj.has("error_msg")) {
								Message msg = new Message();
								// Code 0 matches no case in the handler, so the screen does not
								// change; the error is only printed.
								msg.what = 0;
								handler.sendMessage(msg);
								System.out.println("error_msg==="
										+ obj.getString("error_msg"));

							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * Same card parsing as quickPay, but against the bind-list endpoint, using the caller's cash
	 * and a UTF-8 URL-encoded server name.
	 */
	public static void quickPayAndMoneylist(String cash) {
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		// The outer catch drops any exception from building the parameters, such as one from
		// URLEncoder; in that case no thread starts and no message is sent.
		try {
			NameValuePair[] binds_orderInfo = new NameValuePair[] {
					new NameValuePair("uid", Conet.uid),
					new NameValuePair("sid", Conet.session_id),
					new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
					new NameValuePair("channel_id", Conet.qid),
					new NameValuePair("cash", cash),
					new NameValuePair("device", "android"),
					new NameValuePair("identity_type", "2"),
					new NameValuePair("encryptkey", MD5.getMD5(str)), };
			new Thread(new Runnable() {

				@Override
				public void run() {
					YiPayBindResult = Post.getData(YeeUrlBindStr, binds_orderInfo);
					arraylist = new ArrayList<Body>();
					if (YiPayBindResult != null) {
						try {
							JSONObject obj = new JSONObject(YiPayBindResult);

							if (obj.has("cardlist")) {
								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);
								for (int i = 0; i < arry.length(); i++) {

									JSONObject listobject = arry.getJSONObject(i);
									Body body = new Body();
									if (listobject.has("bindid")) {
										body.setBindid(listobject.getString("bindid"));
									}
									if (listobject.has("card_last")) {
										body.setCard_last(listobject.getString("card_last"));
									}
									if (listobject.has("card_name")) {
										String cardnname = listobject.getString("card_name");
										int index = cardnname.length() - 3;
										String type = cardnname.substring(index);
										String name = cardnname.substring(0, index);
										body.setCard_name(name);
										body.setCard_type(type);

									}
									arraylist.add(body);
								}

								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);

							} else {
								if (obj.has("error_msg")) {
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
									System.out.println("error_msg==="
											+ obj.getString("error_msg"));

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}).start();
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles the welcome popup: if one exists it is dismissed, and its dismiss listener restores
	 * the window and clears the field; otherwise a new one is built.
	 */
	public static void WelcomePopWindow(Activity activity) {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopuptWindow(activity);
		}
	}

	/** 登录 屏幕顶部显示提示框 */
	public static void LoginToast(Activity activity) {
		// Shows Conet.userName in a long toast placed 10 pixels below the top of the screen.
		LayoutInflater inflater = activity.getLayoutInflater();

		View layout = inflater.inflate(Util.getResID(activity, "ledi_welcom",
				"layout"), null);
		Toast toast = new Toast(activity);
		TextView text = (TextView) layout.findViewById(Util.getResID(activity,
				"ledi_welcomeaccount", "id"));
		text.setText(Conet.userName);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/** 登录 屏幕顶部 显示提示框 */
	private static void initPopuptWindow(final Activity activity) {
		LayoutInflater mLayoutInflater3 = LayoutInflater.from(activity);
		LinearLayout popupView = (LinearLayout) mLayoutInflater3.inflate(Util
				.getResID(activity, "ledi_welcom", "layout"), null);
		TextView view = (TextView) popupView.findViewById(Util.getResID(
				activity, "ledi_welcomeaccount", "id"));
		view.setText(Conet.userName);
		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Dims the host window while the popup is up; the dismiss listener sets alpha back to 1.
		lp.alpha = 0.3f;
		activity.getWindow().setAttributes(lp);

		mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				// Clearing the field lets the next WelcomePopWindow call create a new popup.
				mPopupWindow = null;
			}
		});
		mPopupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 100, 100);
		new Thread() {
			@Override
			public void run() {
				try {
					// Dismisses the popup after five seconds on the UI thread. It checks for null
					// and isShowing because the user may already have closed it.
					sleep(5000);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (mPopupWindow != null && mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
							}
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Message 0 reaches the handler's default branch and causes no action.
				handler.sendEmptyMessage(0);
			}

		}.start();
	}

	/************* 订单状态查询 ********************************************************/
	public static void payfinish(String orderid) {
		// The key from MD5.Stringmd5 is passed to every retry task, so later status checks send
		// the same key for this order.
		final String keys = MD5.Stringmd5();
		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", keys), };
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayStatus = Post.getData(orderStatusUrl, binds_orderInfo);

				if (PayStatus != null && !PayStatus.equals("")) {

					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");

							// Status 0 means failed and posts 9; status 1 means paid and posts 8;
							// status 3 means pending and starts the retry chain. Any other status
							// is ignored.
							switch (status) {
							case 0:
								messages = obj.getString("msg");

								Message msg = new Message();
								msg.what = 9;
								handler.sendMessage(msg);
								break;
							case 3:
								// Each new order gets a fresh index from the shared counter. The
								// first retry runs after 1000 ms as attempt 1.
								Conet.taskIndex++;
								msgkey = new MsgKey();
								msgkey.setIndex(Conet.taskIndex);
								msgTask = new MsgTask(1000, msgkey,
										keys, orderid, 1);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							case 1:

								Message msg2 = new Message();
								msg2.what = 8;
								handler.sendMessage(msg2);
								break;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();

	}

	/**
	 * Handles one retry of the order status check. i is the attempt number that sets the next
	 * delay, and taskIndex identifies this order's task in MsgManager.
	 */
	public static void payfinishagain(final String orderid, final String key,
			final int taskIndex, final int i) {

		final NameValuePair[] binds_orderInfo = new NameValuePair[] {
				new NameValuePair("orderid", orderid),
				new NameValuePair("key", key), };
		final MsgKey taskKey = new MsgKey();
		taskKey.setIndex(taskIndex);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayStatus = Post.getData(orderStatusUrl, binds_orderInfo);
				if (PayStatus != null && !PayStatus.equals("")) {

					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 0:
								messages = obj.getString("msg");

								Message msg2 = new Message();
								msg2.what = 9;
								// The handler removes the task named by obj, and the next lines
								// remove it again directly.
								msg2.obj = taskKey;
								handler.sendMessage(msg2);
								MsgManager.removeMsgTask(taskKey);

								break;
							case 3: {
								long times = 0;
								// The new key reuses taskIndex, so every retry for one order
								// shares the same index.
								MsgKey msgkey = new MsgKey();
								msgkey.setIndex(taskIndex);
								// 按查询次数逐步拉长下次查询的间隔
								switch (i) {
								case 1:
									times = 2000;
									break;
								case 2:
									times = 5000;
									break;
								case 3:
									times = 5000;
									break;
								case 4:
									times = 10000;
									break;
								case 5:
									times = 10000;
									break;
								case 6:
									times = 300000;
									break;
								case 7:
									messages = obj.getString("msg");

									Message msg4 = new Message();
									msg4.what = 9;
									handler.sendMessage(msg4);
									// Returning here skips scheduling, so the seventh pending
									// response ends the chain. This message has no obj, so case 9
									// removes no task.
									return;
								}
								msgTask = new MsgTask(times, msgkey,
										key, orderid, i + 1);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							}
							case 1:
								Message msg1 = new Message();
								msg1.what = 8;
								handler.sendMessage(msg1);
								// A successful payment removes this order's task so no further
								// checks run.
								MsgManager.removeMsgTask(taskKey);
								break;

							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		}).start();

	}

	/**
	 * 游戏返回平台
	 */
	public interface QuitListener {

		public void isComeForum(boolean isForum);
	}

	public static void finishGame(Context context,
			final QuitListener mQuitListener) {
		// The Quit button reports false and the forum button reports true to the listener; both
		// dismiss the dialog first.
		final Dialog dialog = new Dialog(context, Util.getResID(context,
				"ledi_myDialogTheme", "style"));

		dialog.setContentView(Util.getResID(context, "ledi_quit_dialog",
				"layout"));
		Button quitBtn = (Button) dialog.findViewById(Util.getResID(context,
				"quit", "id"));
		Button forum = (Button) dialog.findViewById(Util.getResID(context,
				"quit_forum", "id"));
		quitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mQuitListener.isComeForum(false);
			}
		});
		forum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mQuitListener.isComeForum(true);
			}
		});
		dialog.show();
	}
}
