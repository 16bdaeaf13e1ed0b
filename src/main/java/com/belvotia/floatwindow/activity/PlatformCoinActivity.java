/*
 * Drives a recharge screen. It loads the user's balance and rebate tiers from the server, lets the
 * user pick a preset or typed amount and a payment method, shows the discounted price, and starts
 * a card or Alipay payment. onCreate must run initHandler before init, because init hands mHandler
 * to HttpUtil, and initView before the listener setup, because the listeners use the looked-up
 * views. Server replies arrive as Messages on mHandler, keyed by the HANDLER_ constants, and the
 * Alipay result comes back from a worker thread as message 15. The selected amount and payment
 * method are held as view ids, and methodOfGetMoney turns the base amount into mPerMoney,
 * mReDiscount and mMoney, which the pay button and the price labels read.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvotia.activity.BuyActivity;
import com.belvotia.activity.R;
import com.belvotia.bean.PayInfobean;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.pays.Alipay;
import com.belvotia.pays.Result;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class PlatformCoinActivity extends FatherActivity{
	private TextView mTextTile;
	private TextView mTextMoney;
	private TextView mTextUserName;
	private TextView mTextDiscount;
	private TextView mTextAfterRecharge;
	private TextView mTextRechargeMoney;
	private TextView mTextRechargeHint;

	private TextView mText_money_tips;
	private TextView platformnametext;
	private TextView platformmoneytext;
	
	private ProgressBar mProgressBar;
	private RelativeLayout mRelativeLayoutCenter;
	private Button mBtnRechargeCount1000;
	private Button mBtnRechargeCount3000;
	private Button mBtnRechargeCount5000;
	private Button mBtnRechargeWayZFB;
	private Button mBtnRechargeWayCFT;
	private Button mBtnRechargeWayCXK;
	private Button mBtnRechargeWayXYK;
	private Button mBtnRechargeNow;
	
	private EditText  mEditRechargeCountElse;
	private EditTextWatcher mWatcher;
	/**
	 * View id of the highlighted amount control. It starts as the 1000 button in init and is
	 * passed to findViewById to restyle that control when another one is chosen.
	 */
	private int mRechargeCountLastFocus;
	/**
	 * View id of the highlighted payment method; the pay button branches on it to choose which
	 * payment request to send.
	 */
	private int mRechargeWayLastFocus;
	
	private View.OnClickListener  mListenerRechargeCount;
	private View.OnClickListener  mListenerRechargeElse;
	private View.OnClickListener  mListenerRechargeWay;
	private View.OnClickListener  mListenerRechargeNow;
	
	/**
	 * Price multiplier applied to the base amount, where 0.9 means paying 90 percent. It is set
	 * from the rebate tiers and reset to 1.00 when no tier matches.
	 */
	private float mReDiscount = 1.00f;
	private LinearLayout float_window_recharge_ll;
	private LinearLayout float_window_center_hint_layout;
	
	/**
	 * Price actually charged, which is the base amount times the multiplier, rounded up; only the
	 * labels show it.
	 */
	private int mMoney = 0;
	/**
	 * Base amount chosen. It is checked against the minimum of 10 and sent as the amount in both
	 * payment requests.
	 */
	private int mPerMoney = 0;
	private Handler mHandler;
	/**
	 * Message codes routed by handleMessage; the Alipay result uses 15, so these must not take
	 * that value.
	 */
	public static int HANDLER_PLATFORMCOIN = 1;
	public static int HANDLER_PLATFORMCOIN_PAY_EPAY = 2;
	public static int HANDLER_PLATFORMCOIN_PAY_ZFBPAY = 3;
	public static int HANDLER_PLATFORMCOIN_PAY_CFTPAY = 4;
	
	private String mStatus = "0";
	private String mRebate = "0";
	private String mUsableCoupon;
	private String mCoupon;
	private String mPlatformCoin = "0";
	/**
	 * Rebate tiers filled in by the HANDLER_PLATFORMCOIN reply. The field is null until then, so
	 * pricing done earlier keeps whatever mReDiscount already holds.
	 */
	private ArrayList<Rebate> mRebateList;
	
	private Alipay mAlipayWay = new Alipay();
	private PayInfobean mPayInfobean;
	
	/**
	 * Button widths measured in onWindowFocusChanged; both stay 0 until the window first gains
	 * focus.
	 */
	private int mWidthImage = 0;	
	private int mWidthImage2 = 0;
	
	private Button ledi_g_buy_recharge_discount_list;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();
		initView();
		init();
		initListener();
		initEvent();
	}

	private void initHandler() {
		// Built without a Looper argument inside onCreate, so it binds to the main thread and
		// every branch below may touch views directly.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				if (what == HANDLER_PLATFORMCOIN) {
					@SuppressWarnings("unchecked")
					Map<String, Object> objRes = (Map<String, Object>) msg.obj;
					// Assumes the reply map holds String values under these keys; a missing status
					// makes the equals call below throw.
					mStatus = (String) objRes.get("status");
					mRebateList = (ArrayList<Rebate>) objRes.get("rebates");
					mUsableCoupon = (String) objRes.get("usable_coupon");
					mCoupon = (String) objRes.get("coupon");
					mPlatformCoin = (String) objRes.get("money");
					if (mStatus.equals("1")) {
						mTextMoney.setText(mPlatformCoin);
						
						// Reprices the 1000 button now that the rebate tiers are loaded; the call
						// in init ran before this and so could only use the 1.00 multiplier.
						getMoney(mBtnRechargeCount1000);
						mProgressBar.setVisibility(View.GONE);
						mRelativeLayoutCenter.setVisibility(View.VISIBLE);
					} else {
						mProgressBar.setVisibility(View.GONE);
						Toast.makeText(
								getApplicationContext(),
								Util.getResID(PlatformCoinActivity.this, "float_window_load_error", "string"),
								Toast.LENGTH_SHORT).show();
					}
					
					
					// The tip text gets a second line only when game info exists and its discount
					// text is non-empty.
					if(Conet.gameInfor != null && !Conet.gameInfor.getDiscount().equals("")){
						mText_money_tips.setText("1.在充值中遇到问题请拨打客服电话：010-55501234或者联系客服QQ：100000001\n2."+ Conet.gameInfor.getDiscount());
						}else{
							mText_money_tips.setText("1.在充值中遇到问题请拨打客服电话：010-55501234或者联系客服QQ：100000001\n");
						}
					
				}  else if (what == HANDLER_PLATFORMCOIN_PAY_EPAY) {
					// The card-payment reply carries its URL and order id in the Message's Bundle
					// rather than in obj.
					Bundle bundle = msg.getData();
					String _url = bundle.getString("url");
					String orderid = bundle.getString("orderid");
					if (_url == null || "".equals(_url)) {
						Toast.makeText(getApplicationContext(),
								Util.getResID(PlatformCoinActivity.this, "float_window_recharge_error", "string"), Toast.LENGTH_SHORT).show();
					} else {
						// A non-empty URL is opened in BuyActivity with the order id passed along;
						// an empty or null one only shows the error toast.
						Intent _intentPay = new Intent(
								getApplicationContext(), BuyActivity.class);
						_intentPay.putExtra("url", _url);
						_intentPay.putExtra("orderid", orderid);
						startActivity(_intentPay);
					}
				} else if (what == HANDLER_PLATFORMCOIN_PAY_ZFBPAY) {
					mPayInfobean = (PayInfobean) msg.obj;
					if (mPayInfobean != null) {
						// The order string is built from the server's PayInfobean fields and
						// signed locally before being sent to the SDK.
						String orderInfo = Alipay.getOrderInfo(mPayInfobean.getPartner(),mPayInfobean.getNotify_url(),mPayInfobean.getOrderid(),
								mPayInfobean.getSeller_id(), mPayInfobean.getShowurl(), mPayInfobean.getSubject(), mPayInfobean.getBody(), mPayInfobean.getCash());
						String sign = Alipay.sign(orderInfo);
						try {
							// 仅需对sign 做URL编码
							sign = URLEncoder.encode(sign, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// 完整的符合支付宝参数规范的订单信息
						final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
								+ Alipay.getSignType();

						// PayTask.pay blocks until the user finishes, so it runs on a new thread,
						// and its raw result string is posted back to this handler as message 15.
						Runnable payRunnable = new Runnable() {
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(PlatformCoinActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(payInfo);
								Message msg = new Message();
								msg.what = 15;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						// 在子线程中调用支付接口
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					} else {
						Toast.makeText(
								getApplicationContext(),
								R.string.float_window_recharge_error,
								Toast.LENGTH_SHORT).show();
					}
				} else if (what == HANDLER_PLATFORMCOIN_PAY_CFTPAY) {
				} else if (what == 15) {
					// 支付宝支付结果
					Result resultObj = new Result((String) msg.obj);
					// Result parses the raw string that PayTask.pay returned; only its status code
					// decides which toast is shown.
					String resultStatus = resultObj.resultStatus;

					// resultStatus 为“9000”代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PlatformCoinActivity.this, "支付成功", Toast.LENGTH_SHORT)
								.show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// resultStatus 为“8000”代表支付结果确认中
						Toast.makeText(PlatformCoinActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他状态视为支付失败
						Toast.makeText(PlatformCoinActivity.this,
								"支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		};
	}

	private void initView() {
		// Every layout, id, string and drawable is resolved by name at runtime through
		// Util.getResID rather than through generated R constants.
		this.setContentView(Util.getResID(this, "float_window_platformcoinactivity", "layout"));
		float_window_recharge_ll = (LinearLayout)findViewById(Util.getResID(this, "float_window_recharge_ll", "id"));
		float_window_center_hint_layout=(LinearLayout)findViewById(Util.getResID(this, "float_window_center_hint_layout", "id"));
				
		// When Conet.is_discount is off, the discount row and discount hint are hidden, though
		// prices are still computed with mReDiscount.
		if(!Conet.is_discount){
			float_window_recharge_ll.setVisibility(View.GONE);
			float_window_center_hint_layout.setVisibility(View.GONE);	
		}
		mTextRechargeMoney = (TextView) findViewById(Util.getResID(this, "float_window_rechargemoney", "id"));
		mTextTile = (TextView) findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
		mTextTile.setText(Util.getResID(this, "float_window_recharge", "string"));
		mTextMoney = (TextView) findViewById(Util.getResID(this, "float_window_money", "id"));
		
		platformnametext=(TextView) findViewById(Util.getResID(this, "float_window_balance_account", "id"));
		platformmoneytext=(TextView) findViewById(Util.getResID(this, "float_window_ledi_balance_money", "id"));
		
		
		mTextUserName = (TextView)findViewById(Util.getResID(this, "float_window_username", "id"));
		mTextDiscount = (TextView)findViewById(Util.getResID(this, "float_window_rechargemoney_discount", "id"));
		mTextAfterRecharge = (TextView)findViewById(Util.getResID(this, "float_window_platform_textview_after_recharge", "id"));
		mTextRechargeHint = (TextView)findViewById(Util.getResID(this, "float_window_platform_center_hint_discount", "id"));
		
		mProgressBar = (ProgressBar)findViewById(Util.getResID(this, "progressBar1", "id"));
		mRelativeLayoutCenter = (RelativeLayout)findViewById(Util.getResID(this, "float_window_center", "id"));
		// 充值金额
		mBtnRechargeCount1000 = (Button)findViewById(Util.getResID(this, "float_window_rechargecount_1000", "id"));
		mBtnRechargeCount3000 = (Button)findViewById(Util.getResID(this, "float_window_rechargecount_3000", "id"));
		mBtnRechargeCount5000 = (Button)findViewById(Util.getResID(this, "float_window_rechargecount_5000", "id"));
		
		mEditRechargeCountElse = (EditText)findViewById(Util.getResID(this, "float_window_rechargecount_else", "id"));
		mEditRechargeCountElse.setBackgroundResource(Util.getResID(this, "float_window_edittextbg_black", "drawable"));
		// 充值方式
		mBtnRechargeWayZFB = (Button)findViewById(Util.getResID(this, "float_window_rechargeway_zhifubao", "id"));
		mBtnRechargeWayCFT = (Button)findViewById(Util.getResID(this, "float_window_rechargeway_caifutong", "id"));
		mBtnRechargeWayCXK = (Button)findViewById(Util.getResID(this, "float_window_rechargeway_chuxuka", "id"));
		mBtnRechargeWayXYK = (Button)findViewById(Util.getResID(this, "float_window_rechargeway_xinyongka", "id"));
		
		mBtnRechargeNow = (Button)findViewById(Util.getResID(this, "float_window_recharge_now", "id"));
		
		mText_money_tips = (TextView)findViewById(Util.getResID(this, "float_money_tips", "id"));
		ledi_g_buy_recharge_discount_list=(Button)findViewById(Util.getResID(this, "ledi_g_buy_recharge_discount_list", "id"));
		// The discount-list button is always hidden on this screen.
		ledi_g_buy_recharge_discount_list.setVisibility(View.GONE);
	}

	private void init() {
		// Requests the balance and rebate tiers; the progress bar stays up until the
		// HANDLER_PLATFORMCOIN reply hides it.
		HttpUtil.getPlatformCoin(Conet.uid, Conet.session_id+"", Conet.money+"", mHandler, HANDLER_PLATFORMCOIN);
		// 默认选中 1000
		mRechargeCountLastFocus = Util.getResID(this, "float_window_rechargecount_1000", "id");
		mBtnRechargeCount1000.setBackgroundResource(Util.getResID(this, "float_window_btn_bond_share_down", "drawable"));
		mBtnRechargeCount1000.setTextColor(Color.WHITE);
		// 默认选中支付宝
		mRechargeWayLastFocus = Util.getResID(this, "float_window_rechargeway_zhifubao", "id");
		mBtnRechargeWayZFB.setBackgroundResource(Util.getResID(this, "float_window_btn_bond_share_down", "drawable"));
		mBtnRechargeWayZFB.setTextColor(Color.WHITE);
		
		// The cursor stays hidden until the other-amount field is tapped, and hideInputMethod
		// hides it again.
		mEditRechargeCountElse.setCursorVisible(false);
		
		mTextUserName.setText(Conet.userName);
		mTextUserName.setTextSize(17);
		
		// Gives an initial price before the tiers arrive, so the multiplier here is the starting
		// 1.00, e.g. 1000 shows 1000.
		getMoney(mBtnRechargeCount1000);
	}

	private void initListener() {
		// Moves the highlight from the previously selected amount control to the tapped one and
		// reprices from the tapped button's label.
		mListenerRechargeCount = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideInputMethod();
				// Tapping the control that is already selected skips restyling and repricing but
				// still reapplies the measured width.
				if (mRechargeCountLastFocus != view.getId()) {
					view.setBackgroundResource(Util.getResID(PlatformCoinActivity.this, "float_window_btn_bond_share_down", "drawable"));
					findViewById(mRechargeCountLastFocus).setBackgroundResource(Util.getResID(PlatformCoinActivity.this, "float_window_edittextbg_black", "drawable"));
					
					if (view.getId() != Util.getResID(PlatformCoinActivity.this, "float_window_rechargecount_else", "id")) {
						((Button)view).setTextColor(Color.WHITE);
					} else if (view.getId() == Util.getResID(PlatformCoinActivity.this, "float_window_rechargecount_else", "id")) {
						mEditRechargeCountElse.setTextColor(Color.WHITE);
					}
					
					// Restores black text on the previous control, which may be the EditText
					// instead of a Button.
					if (mRechargeCountLastFocus != Util.getResID(PlatformCoinActivity.this, "float_window_rechargecount_else", "id")) {
						((Button)findViewById(mRechargeCountLastFocus)).setTextColor(Color.BLACK);
					} else {
						mEditRechargeCountElse.setTextColor(Color.BLACK);
					}
					
					mRechargeCountLastFocus = view.getId();
					// getMoney parses the button label, so the preset labels must be plain
					// integers.
					getMoney(view);
				}
				
				((Button)view).setWidth(mWidthImage);
			}
		};
		
		// Selects the other-amount field and prices whatever it currently holds, treating empty
		// text or the placeholder string as 0.
		mListenerRechargeElse = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEditRechargeCountElse.setCursorVisible(true);
				if (mRechargeCountLastFocus != view.getId()) {
					view.setBackgroundResource(Util.getResID(PlatformCoinActivity.this, "float_window_btn_bond_share_down", "drawable"));
					
					findViewById(mRechargeCountLastFocus).setBackgroundResource(Util.getResID(PlatformCoinActivity.this, "float_window_edittextbg_black", "drawable"));
					((Button)findViewById(mRechargeCountLastFocus)).setTextColor(Color.BLACK);
					mEditRechargeCountElse.setTextColor(Color.WHITE);
					
					mRechargeCountLastFocus = view.getId();
					String _text = mEditRechargeCountElse.getText().toString().trim();
					if (_text == null || "".equalsIgnoreCase(_text) || getString(Util.getResID(PlatformCoinActivity.this, "float_window_digital_other", "string")).equalsIgnoreCase(_text)) {
						methodOfGetMoney(0);
						mTextRechargeMoney.setText(mMoney + "");
					} else {
						// parseInt throws if the field holds anything but digits.
						methodOfGetMoney(Integer.parseInt(_text));
						mTextRechargeMoney.setText(mMoney + "");
					}
				}
				
				((EditText)view).setWidth(mWidthImage);
			}
		};
		
		mWatcher = new EditTextWatcher();
		
		
		mListenerRechargeWay = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputMethod();
				// 财付通不可选
				if (Util.getResID(PlatformCoinActivity.this, "float_window_rechargeway_caifutong", "id") == view.getId()) {
					return;
				}
				// Payment selection lives only in mRechargeWayLastFocus; restyling here is purely
				// visual.
				if (mRechargeWayLastFocus != view.getId()) {
					view.setBackgroundResource(Util.getResID(PlatformCoinActivity.this, "float_window_btn_bond_share_down", "drawable"));
					((Button)view).setTextColor(Color.WHITE);
					
					findViewById(mRechargeWayLastFocus).setBackgroundResource(Util.getResID(PlatformCoinActivity.this, "float_window_edittextbg_black", "drawable"));
					((Button) findViewById(mRechargeWayLastFocus)).setTextColor(Color.BLACK);
					
					mRechargeWayLastFocus = view.getId();
				}
				
				((Button)view).setWidth(mWidthImage2);
			}
		};
		
		
		mListenerRechargeNow = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideInputMethod();
				// Rejects base amounts below 10, e.g. a typed 5 sets mPerMoney to 5, so only the
				// custom toast shows and no request is sent.
				if (mPerMoney < 10) {
					showCustomToast();
					return;
				}
				
				// Both card buttons send the same YEEPAY request, answered in the
				// HANDLER_PLATFORMCOIN_PAY_EPAY branch; the amount sent is the base mPerMoney, not
				// the discounted mMoney.
				if (mRechargeWayLastFocus == Util.getResID(PlatformCoinActivity.this, "float_window_rechargeway_chuxuka", "id") ||
						mRechargeWayLastFocus == Util.getResID(PlatformCoinActivity.this, "float_window_rechargeway_xinyongka", "id")) {
					HttpUtil.getEpayUrl(Conet.userName, Conet.phone,
							mPerMoney + "", "YEEPAY", mHandler, HANDLER_PLATFORMCOIN_PAY_EPAY);
				} else if (mRechargeWayLastFocus == Util.getResID(PlatformCoinActivity.this, "float_window_rechargeway_zhifubao", "id")) {
					// The reply carries a PayInfobean in obj, which the
					// HANDLER_PLATFORMCOIN_PAY_ZFBPAY branch signs and passes to PayTask.
					HttpUtil.getAlipayUrl(Conet.userName, Conet.phone, mPerMoney + "", "ALIPAY", mHandler, HANDLER_PLATFORMCOIN_PAY_ZFBPAY);
				}
			}
		};
	}
	
	
	private void initEvent() {
		// The three presets share one listener, while the field gets its own click listener plus
		// the watcher, so typing reprices without any click.
		mBtnRechargeCount1000.setOnClickListener(mListenerRechargeCount);
		mBtnRechargeCount3000.setOnClickListener(mListenerRechargeCount);
		mBtnRechargeCount5000.setOnClickListener(mListenerRechargeCount);
		
		mEditRechargeCountElse.setOnClickListener(mListenerRechargeElse);
		mEditRechargeCountElse.addTextChangedListener(mWatcher);
		
		mBtnRechargeWayZFB.setOnClickListener(mListenerRechargeWay);
		mBtnRechargeWayCFT.setOnClickListener(mListenerRechargeWay);
		mBtnRechargeWayCXK.setOnClickListener(mListenerRechargeWay);
		mBtnRechargeWayXYK.setOnClickListener(mListenerRechargeWay);
		
		mBtnRechargeNow.setOnClickListener(mListenerRechargeNow);
	}
	
	/**
	 * 隐藏软键盘
	 */
	private void hideInputMethod() {
		// Focus and cursor are cleared before the keyboard is hidden, so the field looks inactive
		// once another control is tapped.
		mEditRechargeCountElse.clearFocus();
		mEditRechargeCountElse.setCursorVisible(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditRechargeCountElse.getWindowToken(), 0);
	}
	
	/**
	 * Reads the amount of the current selection: the selected button's label, or the typed text
	 * with empty or placeholder text counted as 0; 1000 is only the starting value before either
	 * branch assigns.
	 */
	private long getMoneyOfChoice() {
		long _money = 1000;
		if (mRechargeCountLastFocus == Util.getResID(this, "float_window_rechargecount_else", "id")) {
			String _strMoney = ((EditText)findViewById(mRechargeCountLastFocus)).getText().toString();
			if (_strMoney.equalsIgnoreCase(getString(Util.getResID(this, "float_window_digital_other", "id"))) || "".equalsIgnoreCase(_strMoney)) {
				_money = 0;
			} else {
				_money = Long.parseLong(_strMoney.trim());
			}
		} else {
		    String _strMoney = ((Button)findViewById(mRechargeCountLastFocus)).getText().toString();
		    _money = Long.parseLong(_strMoney.trim());
		}
		return _money; 
	}
	
	/**
	 * 根据按钮上的金额计算实付金额
	 * @param view
	 */
	private void getMoney(View view) {
	    // Assumes the view is a Button whose label parses as an int.
	    String _strMoney = ((Button)view).getText().toString().trim();
	    methodOfGetMoney(Integer.parseInt(_strMoney));
	    mTextRechargeMoney.setText(mMoney + "");
	}
	
	/**
	 * 按返利列表计算折扣和实付金额
	 * @param money
	 */
	private void methodOfGetMoney(int money) {
		// The first tier whose getRebate returns something other than -1 sets the multiplier to
		// that percent divided by 100, e.g. 90 gives 0.9. If no tier matches, the last pass resets
		// it to 1.00; a null entry stops the loop and an empty or null list skips it, both keeping
		// the previous multiplier.
		mPerMoney = money;
		if (mRebateList != null && mRebateList.size() != 0) {
			for (int i = 0; i < mRebateList.size(); i ++) {
				Rebate bate = mRebateList.get(i);
				if (bate == null)
					break;
				int _rebate = bate.getRebate(mPerMoney);
				if (_rebate != -1) {
					mReDiscount = _rebate / 100f;
					break;
				} else if (i == mRebateList.size() - 1) {
					mReDiscount = 1.00f;
				}
			}
		}
		
		// Shows the multiplier times ten as a float string, e.g. 0.9 shows as 9.0.
		mTextDiscount.setText(mReDiscount * 10 + "");
		mTextRechargeHint.setText(mReDiscount * 10 + "");
		if(Conet.gameInfor != null){
			mTextAfterRecharge.setText(mPerMoney + "");	
		}
		
		// Rounds the discounted price up, e.g. 55 at 0.95 is 52.25 and becomes 53, while 3000 at
		// 0.9 is 2700.
		mMoney = (int) Math.ceil(money * mReDiscount);
	};
	
	private void showCustomToast() {
		LayoutInflater inflater = getLayoutInflater();
		// The same custom toast serves both the below-minimum check and the above-10000 check in
		// the watcher.
		View layout = inflater.inflate(Util.getResID(this, "float_window_platform_toast", "layout"), null);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setView(layout);
		toast.show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Widths are known only after layout, so they are measured whenever the window gains
			// focus and then copied to every amount and method control, making each row match its
			// first button.
			mWidthImage = mBtnRechargeCount1000.getWidth();
			mWidthImage2 = mBtnRechargeWayZFB.getWidth();
			setImageViewWidthCount();
			setImageViewWidthWay();
		}
	}
	
	private void setImageViewWidthCount() {
		// 1000
		mBtnRechargeCount1000.setWidth(mWidthImage);
		// 3000
		mBtnRechargeCount3000.setWidth(mWidthImage);
		// 5000
		mBtnRechargeCount5000.setWidth(mWidthImage);
		// 其他金额
		mEditRechargeCountElse.setWidth(mWidthImage);
	}
	
	private void setImageViewWidthWay() {
		mBtnRechargeWayZFB.setWidth(mWidthImage2);
		mBtnRechargeWayCFT.setWidth(mWidthImage2);
		mBtnRechargeWayXYK.setWidth(mWidthImage2);
		mBtnRechargeWayCXK.setWidth(mWidthImage2);
	}
	
	
	/**
	 * Keeps the typed amount in shape: zero values are cleared, one leading zero is stripped and
	 * any value above 10000 is cut back. Each setText it makes fires the watcher again with the
	 * corrected text.
	 */
	class EditTextWatcher implements TextWatcher {

		private CharSequence temp;
		private int editStart ;
		private int editEnd ;

		
		
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			int len = s.toString().length();
			// For example, 0 or 00 clears the field and 05 becomes 5; the re-entry ends because
			// the new text no longer matches.
			if ((len == 1 && text.equals("0")) || (!text.equals("")&&Integer.parseInt(text)==0) ) {
				// 金额为 0 时清空
				s.clear();
				mEditRechargeCountElse.setText(s);
				
			} else if (!text.equals("") && text.substring(0,1).equals("0")) {
				// 去掉开头的 0
				s.delete(0, 1);
				mEditRechargeCountElse.setText(s);
			}
			
			
			editStart = mEditRechargeCountElse.getSelectionStart();
			editEnd = mEditRechargeCountElse.getSelectionEnd();
			
			// For example, 1000 plus one more 0 gives 10000, which is still allowed, while 100005
			// is over the limit, so one digit goes and the toast appears.
			if(!text.equals("") && (Integer.parseInt(text)>10000))
			{
				// Removes the character just before the cursor, taken to be the one just typed,
				// then puts the cursor back where it was.
				s.delete(editStart - 1, editEnd);
				int tempSelection=editStart;
				mEditRechargeCountElse.setText(s);
				mEditRechargeCountElse.setSelection(tempSelection);
				showCustomToast();
				return;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Under the TextWatcher contract this runs before afterTextChanged, so raw text such
			// as 05 or an over-limit value is priced first and then priced again after the
			// correction's setText.
			String _str = s.toString().trim();
			if (!"".equalsIgnoreCase(_str)) {
				methodOfGetMoney(Integer.parseInt(_str));
			} else {
				methodOfGetMoney(0);
			}
			mTextRechargeMoney.setText(mMoney + "");
		}
		
	}
}
