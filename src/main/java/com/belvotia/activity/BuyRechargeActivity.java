/*
 * Runs a recharge screen where the user picks a payment way from a left-hand menu and fills in the
 * matching form. Each form is inflated into the right-hand frame together with an order summary
 * taken from static Conet values. Pressing a form's submit button builds a NameValuePair array
 * from Conet and the form fields, then posts it with Post.getData on a new thread, which parses
 * the JSON reply and hands a numbered Message to handler. On the main thread handler dismisses the
 * loading dialog and, by message number, shows a toast, launches BuyActivity, starts the PayTask
 * flow, starts a service or finishes the screen. The field view holds the form currently shown and
 * must be assigned before infoInit reads from it, while lift_id and textViewId remember the
 * highlighted menu row so left_onclick can reset it.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.belvotia.adapter.DialogViewAdapter;
import com.belvotia.bean.Body;
import com.belvotia.bean.PayInfobean;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.pays.Alipay;
import com.belvotia.pays.Payalipay;
import com.belvotia.pays.Post;
import com.belvotia.pays.Result;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.payAlipayCallback;
import com.belvotia.yeepay.nonbankcard.NonBankcardService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As its own listener it handles the coupon checkbox on the order summary (onCheckedChanged), taps
 * on the discount-list button (onClick) and focus moving between the forms and that button
 * (onFocusChange). The public methods left_onclick, bootomBtnOnclick, select_yunying_onclick and
 * select_value_onclick take the tapped View and branch on its resource id, so they only react to
 * the ids they compare against.
 */
public class BuyRechargeActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
                View.OnClickListener, View.OnFocusChangeListener
{
    // 左侧的linearlayout
    private LinearLayout lift_zhifubao;
    // 支付宝支付方式、
    private LinearLayout lift_caifutong;
    // 财付通支付方式、
    private LinearLayout lift_card;
    // 借记卡支付方式、
    private LinearLayout lift_xinyong_card;
    // 信用卡支付方式、
    private LinearLayout lift_phone_card;
    // 手机卡支付方式、
    private LinearLayout lift_game_card;
    // 游戏卡支付方式、
    private LinearLayout lift_info;
    // 支付信息、
    private LinearLayout lift_person;
    // 人工支付方式、
    private LinearLayout balance;// 余额界面
    private RelativeLayout discountlayout;// 折扣信息布局
    private RelativeLayout oldMoneylayout;// 原价布局
    private ViewStub viewStub;// 折扣显示区域

    // 右侧的FrameLayout
    private RelativeLayout balance_touxiang;
    // 头像。
    private FrameLayout right_frameLayout;

    // 左侧支付方式滚动时所需要的参数
    private ScrollView lift_scrollview;
    // 左侧支付方式滚动容器、
    private ViewGroup view;
    // 右侧控件布局的容器

    private int lift_id;
    // 左侧支付方式linearlayout的控件id、
    private int textViewId;
    // 左侧支付方式TextView的控件id信息

    // 确认支付界面中所需要的
    private TextView infoGoods;
    // 商品名称。
    private TextView info_value;
    // 需要的价值
    private TextView info_goods_name;

    private TextView mRechargeLebi;// 充值乐币
    private TextView info_value_old_money;// 原价
    private TextView Pay_toUserName;// 展示优惠券金额
    private TextView Pay_platform_Money;// 账户余额
    private ImageView discountImage;// 折扣图片
    private Button discountlistBtn;// 展开折扣列表
    /**
     * Message text shown by handler cases 1, 4, 5, 12 and 13. Worker threads set it just before
     * sending the matching message, so a later request overwrites it and each case shows whatever
     * text was stored last.
     */
    private String Msg;
    /**
     * Order id from the phone-card and game-card replies, which cases 12 and 13 pass on. It is set
     * only when the reply has an orderid key, so otherwise the value from an earlier reply stays.
     * It is separate from orderId, which the bank-card paths fill for BuyActivity.
     */
    private String orderid;
    /**
     * Raw reply of the ALIPAY order request. The worker thread only checks its status, and handler
     * case 1 parses the same string again to fill paybean.
     */
    private String alipayResult;
    // 支付宝支付返回值
    private String YiPayResult;
    // 借记卡、信用卡支付第二次请求返回的json数据
    private String YiCardPayResult;
    // 手机卡、游戏卡支付返回的json数据
    private String YiPayBindResult;
    // 借记卡、信用卡绑卡列表
    private String platformResult;
    // 获取平台专用币使用信息返回的json数据
    private String platformPayResult;
    // 平台专用币支付信息返回的json数据
    private Button btnRoof;
    // 平台专属币支付确认按钮
    Dialog dialog;
    // 选取面值、运营商、折扣列表所需要的对话框
    Dialog payDialog;
    Dialog rechargDialog;
    // 充值乐币弹出的对话框。

    // 返回
    TextView back;
    // 返回键
    // 支付相关参数
    EditText zhifubao_phone_edit;
    // 支付宝手机号码编辑框
    EditText caifutong_phone_edit;
    // 财付通手机号码编辑框
    EditText clwan_debitcard_num;
    // 借记卡卡号编辑框
    EditText credit_kahao_edit;
    // 信用卡卡号编辑框
    EditText phone_kahao_edit;
    // 手机卡卡号编辑框
    EditText phone_password_edit;
    // 手机卡密码编辑框
    EditText phone_pEdit;
    // 手机卡充值接收手机号码编辑框
    EditText game_kahao_edit;
    // 游戏卡卡号编辑框
    EditText game_password_edit;
    // 游戏卡密码编辑框
    EditText game_phonenumber_edit;
    // 游戏卡充值接收手机号码编辑框

    private String phone_string;
    // 手机卡充值手机号码发送的参数
    private String game_phone_string;
    // 游戏卡充值手机号码发送的参数

    String[] dialogValues = { "20元", "30元", "50元", "100元", "200元", "500元" };
    /**
     * Keys must be exactly the names listed in Conet.CARRIEROPERATOR and Conet.GAMECARD, because
     * the selection dialogs call phoneMap.get(Conet.CARRIEROPERATOR[yunYindex]) and
     * gameMap.get(Conet.GAMECARD[yunYindex]). A name missing from the map makes get return null,
     * and the dialog code dereferences that result.
     */
    Map<String, String[]> phoneMap;
    // 手机运营商面值
    Map<String, String[]> gameMap;
    // 游戏运营商面值

    TextView phone_value_tv;
    // 手机卡面值信息编辑框
    TextView game_value_tv;
    // 游戏卡面值信息编辑框
    TextView phone_yunying_tv;
    // 手机卡运营商信息编辑框
    TextView game_yunying_tv;
    // 游戏卡运营商信息编辑框

    int index = 0;
    // 定义面值对话框选取控件

    int yunYindex = 0;
    // 定义运营商对话框选择控件
    Payalipay alipay;
    // 调取支付宝所需类
    PayInfobean paybean;
    // 返回值实体
    WindowManager windowManager;
    Display display;
    UserDao userDao;
    User user;
    Alipay alipayWay;
    Map<String, String> map = new HashMap<>();
    private NonBankcardService cardService;

    /**
     * Submit address for the credit-card and debit-card paths; a reply holding url leads to
     * BuyActivity.
     */
    private String YeeUrlStr = "https://api.pay.example/yeepayment/payment/wapSubmitOrder";
    /**
     * AlipayUrlStr, YeeCardUrlStr and platform_payUrlStr hold the same address, so the ALIPAY,
     * card and WALLET requests are told apart only by the way parameter each one sends.
     */
    private String AlipayUrlStr = "https://api.pay.example/payment/mPay";
    // 易宝绑卡提交订单
    private String YeeUrlbindSubmitStr = "https://api.pay.example/yeepayment/payment/bindSubmitOrder";
    // 易宝绑卡列表
    private String YeeUrlBindStr = "https://api.pay.example/yeepayment/payment/bindList";

    private String YeeCardUrlStr = "https://api.pay.example/payment/mPay";
    private String platform_payUrlStr = "https://api.pay.example/payment/mPay";
    /**
     * Address of the wallet-balance query, used only by getCard.
     */
    private String platformCardUrl = "https://api.pay.example/wallet/mMoney";
    /**
     * Set from the url key of a bank-card reply on the worker thread, then read by handler cases
     * 3, 7 and 11 as the url extra for BuyActivity.
     */
    private String jumpUrl;
    public String orderId;
    /**
     * Carrier codes sent as the way parameter of card payments. They are taken from
     * Conet.PHONECARRIER and Conet.GAMECARDCARRIER at the same position as the display name chosen
     * in select_yunying_onclick.
     */
    private String phone_card_carrieroperator;
    private String game_card_carrieroperator;
    /**
     * Face values parsed in select_value_onclick; the submit code reads the amount back from the
     * label text instead, as card_money.
     */
    private int phone_card_value;
    private int game_card_value;
    NameValuePair[] cardOrderInfo;
    private TextView discountlist;// 折扣明细列表
    private ArrayList<Body> list = new ArrayList<>();

    /**
     * Static, so it can be reached without a reference to this screen. init assigns a callback
     * that finishes the instance that ran init most recently, whatever status is passed.
     */
    public static payAlipayCallback payAlipayBACK;
    // 支付宝支付成功后调用的接口

    private TextView Platledi_gift_money;
    // 平台乐币专属币可用金额
    private TextView mTextDiscount;
    // 展示折扣

    private CheckBox checkBox_platGift_money;
    // 是否使用平台专属币框。
    private LinearLayout platlediLayout;

    /**
     * 1 while the coupon checkbox is checked and 0 otherwise. onCheckedChanged keeps isUseMoney,
     * sent as iscoupon in the WALLET payment, in step with it: "0" when clear, otherwise the
     * usable coupon amount.
     */
    private int isUsePlatMoney = 0;
    // 是否使用平台乐币专用币，0为不使用。
    private String isUseMoney = "0";
    private TextView tipstext;
    // 提示文字
    private TextView couponShow;
    // 代金卷显示
    private TextView accountMoney;
    // 账号余额显示
    private int flag = 1;// 记录是否点击
    /**
     * Looked up again inside the current form by every infoInit call, so it refers to the coupon
     * row of whichever form infoInit last bound.
     */
    private LinearLayout couponlayout;

    /**
     * The card-value maps are filled before init, because init shows the first form at once and
     * the maps must exist before any value dialog opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Util.getResID(this, "ledi_g_buy_recharge", "layout"));

        phoneMap = new HashMap<>();
        gameMap = new HashMap<>();
        // Each value array holds face values as plain integer strings. select_value_onclick passes
        // the chosen entry to Integer.parseInt and appends 元 itself, so a non-numeric entry would
        // throw there.
        phoneMap.put("神州行", Conet.ZGYDVALUES);
        phoneMap.put("中国联通", Conet.ZGLTVALUES);
        phoneMap.put("中国电信", Conet.ZGDXVALUES);

        gameMap.put("盛大卡", Conet.SHENGDAVALUES);
        gameMap.put("骏网一卡通", Conet.JUNWANGVALUES);
        gameMap.put("征途卡", Conet.ZHENGTUVALUES);
        gameMap.put("Q币卡", Conet.QBIVALUES);
        gameMap.put("久游一卡通", Conet.JIUYOUVALUES);
        gameMap.put("易宝e卡通", Conet.YIBAOVALUES);
        gameMap.put("网易一卡通", Conet.WANGYIVALUES);
        gameMap.put("完美一卡通", Conet.WANMEIVALUES);
        gameMap.put("搜狐一卡通", Conet.SOUHUVALUES);
        gameMap.put("天下通一卡通", Conet.TIANHONGVALUES);
        gameMap.put("纵游一卡通", Conet.ZONGYOUVALUES);
        gameMap.put("天宏一卡通", Conet.TIANHONGVALUES);

        // init must run after setContentView and after the maps are filled, because it looks views
        // up in the layout and ends by showing the first form.
        init();
    }

    /**
     * 变量的初始化
     */
    private void init() {
        // Looks up the fixed views, sizes them from the display width, and wires the back button,
        // wallet link and discount toggle. It then shows the default form through zhifubaoInit.
        alipay = new Payalipay();
        // 初始化支付宝类
        alipayWay = new Alipay();
        paybean = new PayInfobean();
        user = new User();
        // 获取user的实体类
        cardService = new NonBankcardService();

        windowManager = getWindowManager();
        // 得到窗口管理器
        display = windowManager.getDefaultDisplay();
        // Every menu row gets a height of 14% of the display width; with a width of 1080 px that
        // is (int)(1080 × 0.14) = 151 px. The title bar below uses the same factor so the rows and
        // the title line up.
        lift_zhifubao = (LinearLayout) findViewById(Util.getResID(this, "lift_zhifubao", "id"));
        lift_zhifubao.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化支付宝控件、
        lift_caifutong = (LinearLayout) findViewById(Util.getResID(this, "lift_caifutong", "id"));
        lift_caifutong.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化财付通控件、
        lift_card = (LinearLayout) findViewById(Util.getResID(this, "lift_card", "id"));
        lift_card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化借记卡控件、
        lift_xinyong_card = (LinearLayout) findViewById(Util.getResID(this, "lift_xinyong_card", "id"));
        lift_xinyong_card
                        .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化信用卡控件、
        lift_phone_card = (LinearLayout) findViewById(Util.getResID(this, "lift_phone_card", "id"));
        lift_phone_card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化手机卡控件、
        lift_game_card = (LinearLayout) findViewById(Util.getResID(this, "lift_game_card", "id"));
        lift_game_card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化游戏卡控件、
        lift_info = (LinearLayout) findViewById(Util.getResID(this, "lift_info", "id"));
        lift_info.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化支付信息控件、
        lift_person = (LinearLayout) findViewById(Util.getResID(this, "lift_person", "id"));
        lift_person.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));
        // 初始化人工支付信息
        back = (TextView) findViewById(Util.getResID(this, "back", "id"));
        // 初始化左上角的返回键。
        back.setOnClickListener(new View.OnClickListener() {
            // Closes the screen and reports true to Operate.loadPayBackLinstener. The back key and
            // handler cases 4 and 6 make the same pair of calls.
            public void onClick(View v) {
                finish();
                Operate.loadPayBackLinstener.isPayBack(true);
            }
        });

        // The alipay row starts as the highlighted entry because zhifubaoInit is shown first.
        // left_onclick reads lift_id and textViewId to undo this highlight on the first switch.
        lift_id = Util.getResID(this, "lift_zhifubao", "id");
        textViewId = Util.getResID(this, "lift_zhifubao_tv", "id");
        balance = (LinearLayout) findViewById(Util.getResID(this, "float_window_balance", "id"));
        discountlayout = (RelativeLayout) findViewById(Util.getResID(this, "layout_discount_layout", "id"));
        couponShow = (TextView) findViewById(Util.getResID(this, "float_window_ledi_coupon", "id"));
        accountMoney = (TextView) findViewById(Util.getResID(this, "float_window_ledi_balance_money", "id"));
        Pay_toUserName = (TextView) findViewById(Util.getResID(this, "float_window_username", "id"));
        Pay_platform_Money = (TextView) findViewById(Util.getResID(this, "float_window_money", "id"));
        // The discount button is made focusable and takes focus so that onFocusChange sees it;
        // focus later moving to a form view collapses the list.
        discountlistBtn = (Button) findViewById(Util.getResID(this, "ledi_g_buy_recharge_discount_list", "id"));
        discountlistBtn.setOnClickListener(this);
        discountlistBtn.setFocusable(true);
        discountlistBtn.setFocusableInTouchMode(true);
        discountlistBtn.requestFocus();
        mRechargeLebi = (TextView) findViewById(Util.getResID(this, "ledi_g_buy_recharge_text_rechargelebi", "id"));
        mRechargeLebi.setVisibility(View.VISIBLE);
        // Underlines the recharge label through its Paint flags, with anti-aliasing for smoother
        // text.
        mRechargeLebi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRechargeLebi.getPaint().setAntiAlias(true);// 抗锯齿
        mRechargeLebi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens PlatformCoinActivity on top of this screen, which stays on the back stack.
                // Nothing in onResume reloads the balance shown here when the user comes back.
                Intent platIntent = new Intent(BuyRechargeActivity.this, PlatformCoinActivity.class);
                startActivity(platIntent);
            }
        });

        LinearLayout title = (LinearLayout) findViewById(Util.getResID(this, "title", "id"));
        title.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (display.getWidth() * 0.14f)));

        right_frameLayout = (FrameLayout) findViewById(Util.getResID(this, "right", "id"));
        // 初始化右帧布局info
        lift_scrollview = (ScrollView) findViewById(Util.getResID(this, "lift", "id"));
        // The menu column takes 25% of the display width and the avatar block 28%; on a 1080 px
        // wide display that is 270 px and 302 px.
        lift_scrollview.setLayoutParams(new LinearLayout.LayoutParams((int) (display.getWidth() * 0.25f),
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // 初始化左帧布局
        balance_touxiang = (RelativeLayout) findViewById(Util.getResID(this, "balance_touxiang", "id"));
        balance_touxiang.setLayoutParams(new LinearLayout.LayoutParams((int) (display.getWidth() * 0.28f),
                        LinearLayout.LayoutParams.MATCH_PARENT));
        // 初始化控件头像
        ImageView imgView = (ImageView) findViewById(Util.getResID(this, "balance_touxiang_image", "id"));
        // The avatar is a square whose side is 14% of the display width, the same as a menu row
        // height.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        (int) (display.getWidth() * 0.14f), (int) (display.getWidth() * 0.14f));
        // For ALIGN_PARENT_RIGHT, RelativeLayout only checks that the second argument is non-zero,
        // so passing an id here acts as true.
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, Util.getResID(this, "balance_touxiang", "id"));
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        imgView.setLayoutParams(params2);
        // The first form is inflated only now, after right_frameLayout and display are set,
        // because zhifubaoInit adds to the frame and infoInit reads from the new view.
        zhifubaoInit();
        // 支付宝支付
        payAlipayBACK = new payAlipayCallback() {
            @Override
            public void payAlipayback(boolean status) {
                finish();
            }
        };

        // Without a discount the discount list and its button are hidden. INVISIBLE keeps the
        // button's space, so the layout does not shift.
        if (!Conet.is_discount) {
            discountlayout.setVisibility(View.GONE);
            discountlistBtn.setVisibility(View.INVISIBLE);
        }

        // The coupon amount and wallet balance are shown as the static values hold them when the
        // screen opens; handler case 10 can later replace the balance.
        Pay_toUserName.setText(Conet.coupon);// 优惠券数额显示
        Pay_platform_Money.setText(Conet.WallMoney + "");

        discountlist = (TextView) findViewById(Util.getResID(this, "ledi_money_discount_listtext", "id"));
        discountlayout.setOnFocusChangeListener(this);
        discountlayout.requestFocus();

        // The discount text is copied only when Conet.gameInfor exists and has a non-empty
        // discount. Otherwise the discount area is hidden, even when is_discount is set.
        if (Conet.gameInfor == null || Conet.gameInfor.getDiscount().equals("")) {
            discountlayout.setVisibility(View.GONE);
        } else {
            String discount = Conet.gameInfor.getDiscount();
            discountlist.setText(discount);
        }

    }

    /**
     * 初始化确认支付信息。
     * 
     * @param type
     *            0普通充值 1 平台币充值
     */
    private void infoInit(int type) {
        // Binds the order summary inside the current view, so callers must assign the newly
        // inflated form to view first. Every form except artificialInit calls it right after
        // inflating.
        infoGoods = (TextView) view.findViewById(Util.getResID(this, "info_goods", "id"));
        oldMoneylayout = (RelativeLayout) view.findViewById(Util.getResID(this, "info_value_old_layout", "id"));
        info_value_old_money = (TextView) view.findViewById(Util.getResID(this, "info_value_old_money", "id"));
        info_goods_name = (TextView) view.findViewById(Util.getResID(this, "info_goods_name", "id"));
        info_value = (TextView) view.findViewById(Util.getResID(this, "info_value", "id"));
        // The original-price label always shows Conet.money; whether its row is visible depends on
        // the type branch below.
        info_value_old_money.setText(Conet.money + "元");
        // 初始化乐豆折扣布局
        couponlayout = (LinearLayout) view.findViewById(Util.getResID(this, "ledi_info_coupons_layout", "id"));
        // 是否使用平台专属币
        checkBox_platGift_money = (CheckBox) view.findViewById(Util.getResID(this, "ledi_gift_check", "id"));
        // Registers this activity, so checking the box updates isUseMoney before a WALLET payment
        // is sent.
        checkBox_platGift_money.setOnCheckedChangeListener(this);
        // 初始化平台乐币专属值控件
        Platledi_gift_money = (TextView) view.findViewById(Util.getResID(this, "ledi_gift_money", "id"));
        Platledi_gift_money.setText(Conet.platAvailableMoney + "元");
        discountImage = (ImageView) view.findViewById(Util.getResID(this, "leid_info_fold_image", "id"));
        // Conet.mReDiscount values 5 to 8 pick one of four drawables. Any other value leaves the
        // image without a background set here.
        switch (Conet.mReDiscount) {
            case 5:
                discountImage.setBackgroundResource(Util.getResID(this, "five_fold", "drawable"));
                break;
            case 6:
                discountImage.setBackgroundResource(Util.getResID(this, "six_fold", "drawable"));
                break;
            case 7:
                discountImage.setBackgroundResource(Util.getResID(this, "seven_fold", "drawable"));
                break;
            case 8:
                discountImage.setBackgroundResource(Util.getResID(this, "eight_fold", "drawable"));
                break;
        }
        // Type 1, the wallet form, shows Conet.money as the price with no original price and no
        // discount image. It shows the coupon row only when a usable coupon amount exists and is
        // not "0".
        if (type == 1) {

            if (Conet.platAvailableMoney != null && !Conet.platAvailableMoney.equals("0")) {
                couponlayout.setVisibility(View.VISIBLE);
            } else {
                couponlayout.setVisibility(View.GONE);
            }

            oldMoneylayout.setVisibility(View.INVISIBLE);
            info_value.setText(Conet.money + "元");
            discountImage.setVisibility(View.GONE);

        } else {
            // Type 0 shows Conet.mMoney as the payable price and, when is_discount is set, keeps
            // the Conet.money row visible as the original price. For example, with money 100 and
            // mMoney 80 the form reads 100元 above 80元.
            couponlayout.setVisibility(View.GONE);
            if (Conet.is_discount) {
                oldMoneylayout.setVisibility(View.VISIBLE);
            }
            info_value.setText(Conet.mMoney + "元");
        }

        if (Conet.gameInfor == null) {

        } else {
            // The goods count is Conet.money times the exchange factor of Conet.gameInfor, turned
            // into text; for example 30 and 10 give 300. When gameInfor is null, both labels keep
            // their layout text.
            infoGoods.setText(Conet.money * Conet.gameInfor.getExchange() + "");
            info_goods_name.setText(Conet.gameInfor.getCurrency() + "");
        }
    }

    /*************** 支付宝支付界面显示及配置 ***************/

    /**
     * 支付宝布局初始化
     */
    private void zhifubaoInit() {
        // Builds the ALIPAY form. A known Conet.phone is prefilled into the phone field, but
        // bootomBtnOnclick prefers Conet.phonenumber whenever that is non-empty.
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_zhifubao_recharge", "layout"), null);
        infoInit(0);

        zhifubao_phone_edit = (EditText) view.findViewById(Util.getResID(this, "zhifubao_phone_edit", "id"));
        // 提交手机号
        if (!Conet.phone.equals("")) {
            zhifubao_phone_edit.setText(Conet.phone);
        }

        // textViewId now names this form's menu label, so the next left_onclick can reset its
        // colour.
        textViewId = Util.getResID(this, "lift_zhifubao_tv", "id");

        right_frameLayout.addView(view);
        // The form view listens for its own focus, so onFocusChange collapses the discount list as
        // soon as the form takes focus.
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);

    }

    /*************** 支付宝支付界面显示及配置结束***************/

    /*************** 财付通支付界面显示及配置 ***************/

    /**
     * 财付通布局初始化
     */
    private void caifutongInit() {
        // Builds the second wallet-style form and binds only its phone field. Unlike most forms,
        // it attaches no click or focus listener to the view.
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_caifutong_recharge", "layout"), null);
        infoInit(0);

        caifutong_phone_edit = (EditText) view.findViewById(Util.getResID(this, "caifutong_phone_edit", "id"));
        // 提交手机号

        textViewId = Util.getResID(this, "lift_caifutong_tv", "id");

        right_frameLayout.addView(view);

    }

    /*************** 财付通支付界面显示及配置结束 ***************/

    /*************** 借记卡支付界面显示及配置 ***************/

    private void debitcardInit() {

        // Binds only the card-number field; the rest of the debit request comes from Conet when
        // the button is pressed.
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_debitcard_recharge", "layout"), null);
        infoInit(0);
        clwan_debitcard_num = (EditText) view.findViewById(Util.getResID(this, "clwan_debitcard_num", "id"));

        textViewId = Util.getResID(this, "lift_debitcard_tv", "id");

        right_frameLayout.addView(view);
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);
    }

    /*************** 借记卡支付界面显示及配置结束 ***************/

    /*************** 信用卡支付界面显示及配置 ***************/
    private void creditCardInit() {

        // Takes the same steps as the debit form, binding the credit card-number field and the
        // lift_credit menu label.
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_credit_card_recharge", "layout"), null);
        infoInit(0);
        credit_kahao_edit = (EditText) view.findViewById(Util.getResID(this, "credit_kahao_edit", "id"));
        textViewId = Util.getResID(this, "lift_credit", "id");
        right_frameLayout.addView(view);
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);
    }

    /*************** 信用卡支付界面显示及配置结束 ***************/

    /*************** 手机卡支付界面显示及配置 ***************/

    private void phoneCardInit() {

        // Resets both selection positions to 0, so the dialogs open on the first carrier and its
        // first face value, matching the defaults written to the labels below.
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_phone_card_recharge", "layout"), null);
        infoInit(0);

        index = 0;
        yunYindex = 0;

        textViewId = Util.getResID(this, "lift_phonecard_tv", "id");

        ImageView phone_value_imgbtn = (ImageView) view.findViewById(Util.getResID(this, "phone_value_imgbtn", "id"));
        ImageView phone_value_imgbtn1 = (ImageView) view.findViewById(Util.getResID(this, "phone_yunying_imgbtn", "id"));

        phone_kahao_edit = (EditText) view.findViewById(Util.getResID(this, "phone_kahao_edit", "id"));
        phone_password_edit = (EditText) view.findViewById(Util.getResID(this, "phone_password_edit", "id"));
        phone_pEdit = (EditText) view.findViewById(Util.getResID(this, "phone_pEdit", "id"));
        phone_value_tv = (TextView) view.findViewById(Util.getResID(this, "phone_value_tv", "id"));
        phone_yunying_tv = (TextView) view.findViewById(Util.getResID(this, "phone_yunying_tv", "id"));

        // The default value label holds the raw array entry without 元, while the dialogs write it
        // with 元. The submit code strips 元, so both give the same card_money.
        phone_value_tv.setText(Conet.ZGYDVALUES[index]);
        phone_yunying_tv.setText(Conet.CARRIEROPERATOR[index]);
        // Both carrier codes are reset here; only phone_card_carrieroperator is used by this form.
        phone_card_carrieroperator = Conet.PHONECARRIER[0];
        game_card_carrieroperator = Conet.GAMECARDCARRIER[0];

        right_frameLayout.addView(view);
        // The phone field is filled from Conet.phone after the view is attached. phone_string
        // keeps the value at this moment, while submit reads the field again.
        if (!Conet.phone.equals("")) {
            phone_pEdit.setText(Conet.phone);
        }
        phone_string = phone_pEdit.getText().toString();

        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);

    }

    /*************** 手机卡支付界面显示及配置结束 ***************/

    /*************** 游戏卡支付界面显示及配置 ***************/

    private void gameCardInit() {
        // Follows the phone-form pattern for game cards. The position reset comes before
        // inflating, which makes no difference because infoInit does not read the indexes.
        index = 0;
        yunYindex = 0;

        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_game_card_recharge", "layout"), null);
        infoInit(0);

        game_kahao_edit = (EditText) view.findViewById(Util.getResID(this, "game_kahao_edit", "id"));
        game_password_edit = (EditText) view.findViewById(Util.getResID(this, "game_password_edit", "id"));
        game_phonenumber_edit = (EditText) view.findViewById(Util.getResID(this, "game_phonenumber_edit", "id"));
        game_value_tv = (TextView) view.findViewById(Util.getResID(this, "game_value_tv", "id"));
        game_yunying_tv = (TextView) view.findViewById(Util.getResID(this, "game_yunying_tv", "id"));
        // 默认显示盛大卡及其面值
        game_yunying_tv.setText(Conet.GAMECARD[0]);
        game_value_tv.setText(Conet.SHENGDAVALUES[0]);
        game_card_carrieroperator = Conet.GAMECARDCARRIER[0];
        textViewId = Util.getResID(this, "lift_gamecard_tv", "id");
        right_frameLayout.addView(view);
        if (!Conet.phone.equals("")) {
            game_phonenumber_edit.setText(Conet.phone);
        }
        game_phone_string = game_phonenumber_edit.getText().toString();
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);

    }

    /*************** 游戏卡支付界面显示及配置结束 ***************/

    /*************** 人工支付界面显示及配置 ***************/

    private void artificialInit() {
        // Shows only the tips text and does not call infoInit, so the summary fields keep pointing
        // into the previous form.
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_man_recharge", "layout"), null);
        TextView WarmPrompt = (TextView) view.findViewById(Util.getResID(this, "ledi_manz_cheap_text", "id"));
        // 温馨提示信息

        String info = "";
        // Tips are shown only when Conet.gameInfor exists and its cheap tips are not empty; they
        // pass through Util.formatString before display.
        if (Conet.gameInfor == null || Conet.gameInfor.getCheapTips().equals("")) {

        } else {
            info = Util.formatString(Conet.gameInfor.getCheapTips());

            WarmPrompt.setText(info);
        }

        textViewId = Util.getResID(this, "lift_person_tv", "id");
        right_frameLayout.addView(view);

        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);
    }

    /*************** 人工支付界面显示及配置结束 ***************/

    /**
     * 平台乐币专属币专属区域。
     */
    private void roofInit() {
        // This touches the coupon row of the previous form, since couponlayout is looked up again
        // in the new view by infoInit(1) a few lines below.
        couponlayout.setVisibility(View.VISIBLE);
        view = (ViewGroup) View.inflate(this, Util.getResID(this, "ledi_roof_recharge", "layout"), null);
        infoInit(1);
        textViewId = Util.getResID(this, "lift_info_tv", "id");
        btnRoof = (Button) view.findViewById(Util.getResID(this, "roof_bootom_btn", "id"));
        Platledi_gift_money = (TextView) view.findViewById(Util.getResID(this, "ledi_gift_money", "id"));

        // When the discounted amount Conet.mMoney is larger than the wallet balance, the button
        // reads as a recharge button; mMoney 50 with WallMoney "30" takes this branch. Both
        // branches set the same background.
        if (Conet.WallMoney != null && Conet.mMoney > Double.parseDouble(Conet.WallMoney)) {
            btnRoof.setBackgroundResource(Util.getResID(this, "ledi_recharge_bottom_bg", "drawable"));
            btnRoof.setText(Util.getResID(this, "float_window_recharge", "string"));
        } else {
            btnRoof.setBackgroundResource(Util.getResID(this, "ledi_recharge_bottom_bg", "drawable"));
        }
        right_frameLayout.addView(view);
        view.setOnClickListener(this);
        view.setFocusable(true);
        view.setOnFocusChangeListener(this);
        view.requestFocus();
        view.setFocusableInTouchMode(true);
    }

    /**
     * 支付方式切换时运用的方法。
     * 
     * @param v
     */
    public void left_onclick(View v) {
        // Switches the right-hand form: clears the frame, collapses the discount list,
        // un-highlights the previous row and label, highlights the tapped row and calls the
        // matching Init. The old label is reset before the Init runs because textViewId changes
        // only inside the Init.
        right_frameLayout.removeAllViews();
        discountlayout.setVisibility(View.GONE);
        flag = 0;
        discountlistBtn.setBackgroundResource(Util.getResID(this, "ledi_money_list_up", "drawable"));
        findViewById(lift_id).setBackgroundColor(Color.rgb(255, 255, 255));
        TextView t = (TextView) findViewById(textViewId);
        t.setTextColor(Color.BLACK);

        v.setBackgroundResource(Util.getResID(this, "ledi_left_menu_bg", "drawable"));
        // lift_id takes the tapped view's id and drives the dispatch below. A view whose id
        // matches none of the eight rows leaves the frame empty.
        lift_id = v.getId();
        ((TextView) findViewById(textViewId)).setTextColor(Color.BLACK);

        if (lift_id == Util.getResID(this, "lift_zhifubao", "id")) {
            zhifubaoInit();
        } else if (lift_id == Util.getResID(this, "lift_caifutong", "id")) {
            caifutongInit();
        } else if (lift_id == Util.getResID(this, "lift_card", "id")) {
            debitcardInit();
        } else if (lift_id == Util.getResID(this, "lift_xinyong_card", "id")) {
            creditCardInit();
        } else if (lift_id == Util.getResID(this, "lift_phone_card", "id")) {
            phoneCardInit();
        } else if (lift_id == Util.getResID(this, "lift_game_card", "id")) {
            gameCardInit();
        } else if (lift_id == Util.getResID(this, "lift_info", "id")) {
            roofInit();
        } else if (lift_id == Util.getResID(this, "lift_person", "id")) {
            artificialInit();
        }

    }

    /** **********************各支付方式开始处理事件（提交数据）************************ */
    /**
     * 各支付方式（提交数据）
     * 
     * @param view
     */
    public void bootomBtnOnclick(View view) {

        // Submits the form whose button was pressed, chosen by view id. Each path shows the
        // loading dialog and builds its parameters on the main thread, then makes the network call
        // and parses the JSON on a new thread and reports through handler. The enclosing try
        // catches the checked exception declared by URLEncoder.encode.
        int bootom_btn_id = view.getId();
        if (bootom_btn_id == Util.getResID(this, "zhifubao_bootom_btn", "id")) {
            // *****支付宝支付
            dialogShow();
            // A non-empty Conet.phonenumber takes priority over what the user typed in the phone
            // field.
            String phone = "";
            if (!Conet.phonenumber.equals("")) {
                phone = Conet.phonenumber;
            } else {
                phone = zhifubao_phone_edit.getText().toString();
            }

            try {
                final NameValuePair[] zhifubao_orderInfo = {
                                                new NameValuePair("way", "ALIPAY"),
                                                new NameValuePair("cash", Conet.money + ""),
                                                new NameValuePair("phone", phone),
                                                new NameValuePair("game_id", Conet.gid),
                                                new NameValuePair("server_id", Conet.sid + ""),
                                                new NameValuePair("channel_id", Conet.qid),
                                                new NameValuePair("server_name", URLEncoder.encode(Conet.server_name,
                                                                "UTF-8")),
                                                new NameValuePair("to_username", Conet.userName),
                                                new NameValuePair("extra", Conet.extra),
                                                new NameValuePair("device", "android") };

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 means a refused order, and its msg is toasted. Any other or
                        // missing status sends case 1 after a 1000 ms delay, where handler parses
                        // alipayResult again and starts the payment SDK. A null reply or
                        // unparsable JSON sends case 2.
                        alipayResult = Post.getData(AlipayUrlStr, zhifubao_orderInfo);
                        if (alipayResult != null) {
                            try {
                                JSONObject obj = new JSONObject(alipayResult);
                                if (obj.has("status") && obj.getInt("status") == 0) {
                                    Msg = obj.getString("msg");
                                    Message msg = new Message();
                                    msg.what = 5;
                                    handler.sendMessage(msg);
                                } else {
                                    // 发送Message对象，用Handler处理
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessageDelayed(msg, 1000);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            } catch (Exception e) {
            }
        } else if (bootom_btn_id == Util.getResID(this, "caifutong_btn_bootom", "id")) {
            // *****财付通支付


        } else if (bootom_btn_id == Util.getResID(this, "credit_bootom_btn", "id")) {
            // *****信用卡支付

            dialogShow();
            // No local check is made on the credit card number; the server reply decides.
            String num = credit_kahao_edit.getText().toString();
            try {
                final NameValuePair[] credit_orderInfo = {
                                                new NameValuePair("cardno", num),
                                                new NameValuePair("identity_id", Conet.uid),
                                                new NameValuePair("identity_type", "2"),
                                                new NameValuePair("user_ip", Conet.ip),
                                                new NameValuePair("terminaltype", "0"),
                                                new NameValuePair("terminalid", Conet.imei),
                                                new NameValuePair("way", "YEEPAY"),
                                                new NameValuePair("phone", Conet.phone),
                                                new NameValuePair("cash", Conet.money + ""),
                                                new NameValuePair("game_id", Conet.gid),
                                                new NameValuePair("server_id", Conet.sid + ""),
                                                new NameValuePair("server_name", URLEncoder.encode(Conet.server_name,
                                                                "UTF-8")),
                                                new NameValuePair("channel_id", Conet.qid),
                                                new NameValuePair("extra", Conet.extra),
                                                new NameValuePair("to_username", Conet.userName),
                                                new NameValuePair("device", "android") };
                new Thread(new Runnable() {
                    public void run() {
                        // A reply with url sends case 3, which opens BuyActivity with jumpUrl and
                        // orderId. Without url but with msg, case 5 toasts it; with neither key no
                        // message is sent. A null reply sends case 4.
                        YiPayResult = Post.getData(YeeUrlStr, credit_orderInfo);
                        if (YiPayResult != null) {
                            try {
                                JSONObject obj = new JSONObject(YiPayResult);
                                if (obj.has("url")) {
                                    jumpUrl = obj.getString("url");
                                    if (obj.has("orderid")) {
                                        orderId = obj.getString("orderid");

                                        // *** 唯一游戏订单号
                                    }

                                    Message msg = new Message();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                } else {
                                    if (obj.has("msg")) {
                                        Msg = obj.getString("msg");
                                        Message msg = new Message();
                                        msg.what = 5;
                                        handler.sendMessage(msg);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    };
                }).start();
            } catch (Exception e) {
            }

        } else if (bootom_btn_id == Util.getResID(this, "debitcard_bootom_btn", "id")) {
            // The debit request matches the credit one, plus productdesc "no".
            String cardno = clwan_debitcard_num.getText().toString();
            dialogShow();
            try {
                final NameValuePair[] debitcard_orderInfo = {
                                                new NameValuePair("cardno", cardno),
                                                new NameValuePair("identity_id", Conet.uid),
                                                new NameValuePair("identity_type", "2"),
                                                new NameValuePair("user_ip", Conet.ip),
                                                new NameValuePair("terminaltype", "0"),
                                                new NameValuePair("productdesc", "no"),
                                                new NameValuePair("terminalid", Conet.imei),
                                                new NameValuePair("way", "YEEPAY"),
                                                new NameValuePair("phone", Conet.phone),
                                                new NameValuePair("cash", Conet.money + ""),
                                                new NameValuePair("game_id", Conet.gid),
                                                new NameValuePair("server_id", Conet.sid + ""),
                                                new NameValuePair("server_name", URLEncoder.encode(Conet.server_name,
                                                                "UTF-8")),
                                                new NameValuePair("channel_id", Conet.qid),
                                                new NameValuePair("extra", Conet.extra),
                                                new NameValuePair("to_username", Conet.userName),
                                                new NameValuePair("device", "android") };
                new Thread(new Runnable() {
                    public void run() {
                        YiPayResult = Post.getData(YeeUrlStr, debitcard_orderInfo);
                        if (YiPayResult != null) {
                            try {
                                JSONObject obj = new JSONObject(YiPayResult);
                                if (obj.has("url")) {

                                    jumpUrl = obj.getString("url");
                                    if (obj.has("orderid")) {
                                        orderId = obj.getString("orderid");
                                        // 唯一游戏订单号
                                    }
                                    // Only this bank-card path records the user state through
                                    // Util.updataUserState before opening BuyActivity. It runs on
                                    // the worker thread, before the message is sent.
                                    userDao = new UserDao(getApplicationContext());
                                    Util.updataUserState(userDao, Conet.userName, 1);
                                    Message msg = new Message();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                } else {
                                    if (obj.has("msg")) {
                                        Msg = obj.getString("msg");
                                        Message msg = new Message();
                                        msg.what = 5;
                                        handler.sendMessage(msg);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }

                }).start();
            } catch (Exception e) {
            }


        } else if (bootom_btn_id == Util.getResID(this, "phone_bootom_btn", "id")) {

            // Phone-card input is checked before the loading dialog appears, so a rejected entry
            // only shows a toast. Card number and password each need at least 10 characters, so
            // "123456789" fails; the length test already covers the empty check.
            String phone_kahao_string = phone_kahao_edit.getText().toString();
            String phone_passwd_string = phone_password_edit.getText().toString();
            // Strips 元 from the label, so "50元" and "50" both give card_money "50".
            String card_money = phone_value_tv.getText().toString().replace("元", "");
            if (phone_kahao_string.equals("") || phone_kahao_string.length() < 10) {
                Util.Toast(this, "卡号不符合规则，请检查");
                return;
            }
            if (phone_passwd_string.equals("") || phone_passwd_string.length() < 10) {
                Util.Toast(this, "卡密不符合规则，请检查");
                return;
            }

            dialogShow();
            try {
                // This local array shadows the cardOrderInfo field, which is left untouched.
                final NameValuePair[] cardOrderInfo = {
                                                new NameValuePair("sn", phone_kahao_string),
                                                new NameValuePair("pass", phone_passwd_string),
                                                new NameValuePair("user_ip", Conet.ip),
                                                new NameValuePair("terminalid", Conet.imei),
                                                new NameValuePair("way", phone_card_carrieroperator),
                                                new NameValuePair("phone", phone_pEdit.getText().toString()),
                                                new NameValuePair("cash", Conet.money + ""),
                                                new NameValuePair("card_money", card_money),
                                                new NameValuePair("game_id", Conet.gid),
                                                new NameValuePair("server_id", Conet.sid + ""),
                                                new NameValuePair("server_name", URLEncoder.encode(Conet.server_name,
                                                                "UTF-8")),
                                                new NameValuePair("channel_id", Conet.qid),
                                                new NameValuePair("extra", Conet.extra),
                                                new NameValuePair("to_username", Conet.userName),
                                                new NameValuePair("device", "android") };
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Status 0 toasts msg, or a default text when it is empty, and keeps the
                        // screen. Status 1 goes to case 12, which reports orderid to
                        // Operate.payfinish and finishes. Status 3 goes to case 13, which starts a
                        // service with orderid, then runs on into default, which only breaks. An
                        // empty or null reply sends case 6, which finishes the screen.
                        YiCardPayResult = Post.getData(YeeCardUrlStr, cardOrderInfo);
                        if (YiCardPayResult != null && !"".equals(YiCardPayResult)) {
                            try {
                                JSONObject obj = new JSONObject(YiCardPayResult);
                                // getInt and getString throw when status or msg is missing, and
                                // the catch below turns that into case 2.
                                int state = obj.getInt("status");
                                Msg = obj.getString("msg");
                                if (obj.has("orderid")) {
                                    orderid = obj.getString("orderid");
                                }
                                switch (state) {
                                    case 0:
                                        if (Msg.equals("")) {
                                            Msg = "出意外了，主人";
                                        }
                                        Message msg = new Message();
                                        msg.what = 5;
                                        handler.sendMessage(msg);
                                        break;
                                    case 1:
                                        if (Msg.equals("")) {
                                            Msg = "提交成功";
                                        }
                                        Message msg1 = new Message();
                                        msg1.what = 12;
                                        handler.sendMessage(msg1);
                                        break;
                                    case 3:
                                        Message msg2 = new Message();
                                        msg2.what = 13;
                                        handler.sendMessage(msg2);
                                    default:
                                        break;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }

                        } else {
                            Message msg = new Message();
                            msg.what = 6;
                            handler.sendMessage(msg);

                        }
                    }
                }).start();

            } catch (Exception e) {
            }

        } else if (bootom_btn_id == Util.getResID(this, "game_bootom_btn", "id")) {

            // Game cards use looser limits: at least 8 characters for the number and 6 for the
            // password. A 7-character number is refused, while a 6-character password passes.
            String game_kahao_string = game_kahao_edit.getText().toString();
            String game_passwd_string = game_password_edit.getText().toString();
            String cardmoney = game_value_tv.getText().toString().replace("元", "");
            if (game_kahao_string.equals("") || game_kahao_string.length() < 8) {
                Util.Toast(this, "卡号不符合规则，请检查");
                return;
            }
            if (game_passwd_string.equals("") || game_passwd_string.length() < 6) {
                Util.Toast(this, "卡密不符合规则，请检查");
                return;
            }
            dialogShow();
            try {
                final NameValuePair[] cardOrderInfo = {
                                                new NameValuePair("sn", game_kahao_string),
                                                new NameValuePair("pass", game_passwd_string),
                                                new NameValuePair("user_ip", Conet.ip),
                                                new NameValuePair("terminalid", Conet.imei),
                                                new NameValuePair("way", game_card_carrieroperator),
                                                new NameValuePair("phone", game_phonenumber_edit.getText().toString()),
                                                new NameValuePair("cash", Conet.money + ""),
                                                new NameValuePair("card_money", cardmoney),
                                                new NameValuePair("game_id", Conet.gid),
                                                new NameValuePair("server_id", Conet.sid + ""),
                                                new NameValuePair("server_name", URLEncoder.encode(Conet.server_name,
                                                                "UTF-8")),
                                                new NameValuePair("channel_id", Conet.qid),
                                                new NameValuePair("extra", Conet.extra),
                                                new NameValuePair("to_username", Conet.userName),
                                                new NameValuePair("device", "android") };
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Handles the reply like the phone-card path, with the same endpoint and
                        // message numbers.
                        YiCardPayResult = Post.getData(YeeCardUrlStr, cardOrderInfo);
                        if (YiCardPayResult != null && !"".equals(YiCardPayResult)) {
                            try {
                                JSONObject obj = new JSONObject(YiCardPayResult);
                                int state = obj.getInt("status");
                                Msg = obj.getString("msg");
                                if (obj.has("orderid")) {
                                    orderid = obj.getString("orderid");
                                }
                                switch (state) {
                                    case 0:
                                        if (Msg.equals("")) {
                                            Msg = "出意外了，主人";
                                        }
                                        Message msg = new Message();
                                        msg.what = 5;
                                        handler.sendMessage(msg);
                                        break;
                                    case 1:
                                        if (Msg.equals("")) {
                                            Msg = "提交成功";
                                        }
                                        Message msg1 = new Message();
                                        msg1.what = 12;
                                        handler.sendMessage(msg1);
                                        break;
                                    case 3:
                                        Message msg3 = new Message();
                                        msg3.what = 13;
                                        handler.sendMessage(msg3);
                                    default:
                                        break;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }

                        } else {
                            Message msg = new Message();
                            msg.what = 6;
                            handler.sendMessage(msg);

                        }
                    }
                }).start();

            } catch (Exception e) {
            }

        } else if (bootom_btn_id == Util.getResID(this, "roof_bootom_btn", "id")) {
            // *****平台乐币专属币支付

            if (Conet.money > Double.parseDouble(Conet.WallMoney)) {
                Intent platIntent = new Intent(BuyRechargeActivity.this, PlatformCoinActivity.class);
                startActivity(platIntent);
            } else {
                dialogShow();
                try {
                    // sess_id and uid identify the wallet owner, and iscoupon carries isUseMoney
                    // as set by the coupon checkbox.
                    final NameValuePair[] platformPayOrderInfo = {
                                                    new NameValuePair("sess_id", Conet.session_id),
                                                    new NameValuePair("uid", Conet.uid),
                                                    new NameValuePair("way", "WALLET"),
                                                    new NameValuePair("phone", Conet.phone),
                                                    new NameValuePair("cash", Conet.money + ""),
                                                    new NameValuePair("game_id", Conet.gid),
                                                    new NameValuePair("server_id", Conet.sid + ""),
                                                    new NameValuePair("channel_id", Conet.qid),
                                                    new NameValuePair("server_name", URLEncoder.encode(
                                                                    Conet.server_name, "UTF-8")),
                                                    new NameValuePair("extra", Conet.extra),
                                                    new NameValuePair("device", "android"),
                                                    new NameValuePair("to_username", Conet.userName),
                                                    new NameValuePair("iscoupon", isUseMoney) };
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A result of false sends case 5 with msg, and processing continues:
                            // status is still read. A status 0 reply then queues a second case 5,
                            // and status 1 sends case 4, which toasts and finishes. A reply
                            // without a result key counts as true.
                            platformPayResult = Post.getData(platform_payUrlStr, platformPayOrderInfo);
                            if (platformPayResult != null && !"".equals(platformPayResult)) {
                                try {
                                    JSONObject obj = new JSONObject(platformPayResult);
                                    Boolean result = true;
                                    if (obj.has("result")) {
                                        result = obj.getBoolean("result");
                                        if (!result) {
                                            Msg = obj.getString("msg");
                                            Message msg = new Message();
                                            msg.what = 5;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                    int state = obj.getInt("status");
                                    Msg = obj.getString("msg");
                                    switch (state) {
                                        case 0:
                                            Message msg = new Message();
                                            msg.what = 5;
                                            handler.sendMessage(msg);
                                            break;

                                        case 1:
                                            Message msg1 = new Message();
                                            msg1.what = 4;
                                            handler.sendMessage(msg1);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(2);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 6;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        }
    }

    // 点击运营商对应的方法。
    public void select_yunying_onclick(View view) {

        // Opens the carrier list for the phone or game form. Setting the other form's carrier
        // label to null is how the item handler knows which form to update; the nulled field is
        // looked up again only when that form's Init runs.
        DialogViewAdapter adapter = null;
        LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(
                        Util.getResID(this, "ledi_yunying_dialog", "layout"), null);
        dialog = new Dialog(this, Util.getResID(this, "ledi_myDialogTheme", "style"));
        ListView listView = (ListView) dialogView.findViewById(Util.getResID(this, "value_listview", "id"));
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        if (view.getId() == Util.getResID(this, "phone_yunying_rel", "id")) {
            adapter = new DialogViewAdapter(this, Conet.CARRIEROPERATOR, yunYindex);
            // The phone list gets 31% of the display height and the longer game list 60%, both 70%
            // of the width; on a display 1080 px high that is 334 px and 648 px.
            p.height = (int) (display.getHeight() * 0.31);
            p.width = (int) (display.getWidth() * 0.7);
            game_yunying_tv = null;
        } else if (view.getId() == Util.getResID(this, "game_yunying_rel", "id")) {
            adapter = new DialogViewAdapter(this, Conet.GAMECARD, yunYindex);
            p.height = (int) (display.getHeight() * 0.6);
            p.width = (int) (display.getWidth() * 0.7);
            phone_yunying_tv = null;
        }

        listView.setAdapter(adapter);
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both positions take the chosen row, so yunYindex now selects the carrier whose
                // values select_value_onclick lists, and index marks the row highlighted there.
                index = position;
                yunYindex = position;
                dialog.dismiss();
                if (phone_yunying_tv != null) {
                    phone_card_carrieroperator = Conet.PHONECARRIER[position];
                    phone_yunying_tv.setText(Conet.CARRIEROPERATOR[position]);
                    // Changing carrier resets the value label to that carrier's first face value,
                    // since the value arrays differ between carriers.
                    phone_value_tv.setText(phoneMap.get(Conet.CARRIEROPERATOR[position])[0] + "元");
                }
                if (game_yunying_tv != null) {
                    game_card_carrieroperator = Conet.GAMECARDCARRIER[position];
                    game_yunying_tv.setText(Conet.GAMECARD[position]);
                    game_value_tv.setText(gameMap.get(Conet.GAMECARD[position])[0] + "元");
                }
            }
        });

    }

    // 点击面值对应的方法。
    public void select_value_onclick(View view) {

        // Lists the face values of the carrier at yunYindex and highlights index. Like the carrier
        // dialog, it nulls the other form's value label so the item handler updates only the form
        // on screen.
        DialogViewAdapter adapter = null;
        LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(
                        Util.getResID(this, "ledi_value_dialog", "layout"), null);
        dialog = new Dialog(this, Util.getResID(this, "ledi_myDialogTheme", "style"));
        ListView listView = (ListView) dialogView.findViewById(Util.getResID(this, "value_listview", "id"));
        if (view.getId() == Util.getResID(this, "phone_value_rel", "id")) {
            adapter = new DialogViewAdapter(this, phoneMap.get(Conet.CARRIEROPERATOR[yunYindex]), index);
            game_value_tv = null;
        } else if (view.getId() == Util.getResID(this, "game_value_rel", "id")) {
            adapter = new DialogViewAdapter(this, gameMap.get(Conet.GAMECARD[yunYindex]), index);
            phone_value_tv = null;
        }
        listView.setAdapter(adapter);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The value dialog is sized at 45% of the display height and 65% of its width.
        p.height = (int) (display.getHeight() * 0.45);
        p.width = (int) (display.getWidth() * 0.65);
        dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                dialog.dismiss();
                if (phone_value_tv != null) {
                    phone_card_carrieroperator = Conet.PHONECARRIER[yunYindex];
                    // The chosen string is parsed to int and written back with 元; for example
                    // "100" becomes the label "100元", which bootomBtnOnclick turns back into
                    // card_money "100".
                    phone_card_value = Integer.parseInt(phoneMap.get(Conet.CARRIEROPERATOR[yunYindex])[position]);
                    phone_value_tv.setText(phone_card_value + "元");

                }
                if (game_value_tv != null) {
                    game_card_value = Integer.parseInt(gameMap.get(Conet.GAMECARD[yunYindex])[position]);
                    game_value_tv.setText(game_card_value + "元");

                }

            }
        });
    }

    /**
     * Queries the wallet for the current server, user and amount, and updates the static Conet
     * wallet fields on a worker thread. It then posts case 10 so handler shows Conet.WallMoney.
     * Case 10 is sent after every outcome, including a null reply or bad JSON, so the label shows
     * whatever balance Conet holds at that moment.
     */
    private void getCard() {
        final NameValuePair[] orderInfo = { new NameValuePair("sid", Conet.sid + ""),
                                        new NameValuePair("uid", Conet.uid + ""),
                                        new NameValuePair("cash", Conet.money + ""),
                                        new NameValuePair("channel_id", Conet.qid),
                                        new NameValuePair("game_id", Conet.gid),
                                        new NameValuePair("device", "android") };
        new Thread(new Runnable() {

            @Override
            public void run() {
                platformResult = Post.getData(platformCardUrl, orderInfo);
                if (platformResult != null) {
                    try {
                        JSONObject obj = new JSONObject(platformResult);
                        int status = obj.getInt("status");
                        // Status 0 clears usePlatAvailable and stores rebate when present. Status
                        // 1 stores money, coupon and usable_coupon, and marks the coupon usable
                        // only when usable_coupon is not "0". Other statuses change nothing.
                        switch (status) {
                            case 0:
                                Conet.WallMoney = "0'";
                                if (obj.has("rebate")) {
                                    Conet.rebate = obj.getInt("rebate");
                                }

                                Conet.usePlatAvailable = false;

                                break;

                            case 1:
                                Conet.WallMoney = obj.getString("money");
                                if (obj.has("coupon")) {
                                    Conet.coupon = obj.getString("coupon");
                                }
                                if (obj.has("usable_coupon")) {
                                    Conet.platAvailableMoney = obj.getString("usable_coupon");
                                    if (!Conet.platAvailableMoney.equals("0")) {
                                        Conet.usePlatAvailable = true;
                                    }
                                }
                                break;

                            default:
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Message msg = new Message();
                msg.what = 10;
                msg.obj = Conet.WallMoney;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created on the main thread as a field, so its messages are handled there and may touch
     * views; the worker threads only send to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first dismisses the loading dialog, including cases such as 10 and 14
            // that do not answer a submit.
            dialogDismiss();
            switch (msg.what) {
                case 1:
                    try {
                        // Case 1 reads alipayResult again, and a missing result key counts as
                        // success. Each key present is copied into the shared paybean, so keys
                        // missing from this reply keep the values left by an earlier one.
                        JSONObject obj = new JSONObject(alipayResult);
                        boolean result = true;
                        if (obj.has("result")) {
                            result = obj.getBoolean("result");
                        }
                        if (result) {
                            if (obj.has("orderid")) {
                                paybean.setOrderid(obj.getString("orderid"));
                            }
                            if (obj.has("to_username")) {
                                paybean.setTo_username(obj.getString("to_username"));
                            }
                            if (obj.has("to_uid")) {
                                paybean.setTo_uid(obj.getString("to_uid"));
                            }
                            if (obj.has("cash")) {
                                paybean.setCash(obj.getDouble("cash"));
                            }
                            if (obj.has("amount")) {
                                paybean.setAmount(obj.getInt("amount"));
                            }
                            if (obj.has("game_id")) {
                                paybean.setGame_id(obj.getString("game_id"));
                            }
                            if (obj.has("game_name")) {
                                paybean.setGame_name(obj.getString("game_name"));
                            }
                            if (obj.has("server_id")) {
                                paybean.setServer_id(obj.getInt("server_id"));
                            }
                            if (obj.has("server_name")) {
                                paybean.setServer_name(obj.getString("server_name"));
                            }
                            if (obj.has("rolename")) {
                                paybean.setRolename(obj.getString("rolename"));
                            }
                            if (obj.has("way")) {
                                paybean.setWay(obj.getString("way"));
                            }
                            if (obj.has("way_name")) {
                                paybean.setWay_name(obj.getString("way_name"));
                            }
                            if (obj.has("currency")) {
                                paybean.setCurrency(obj.getString("currency"));
                            }
                            if (obj.has("sn")) {
                                paybean.setSn(obj.getString("sn"));
                            }
                            if (obj.has("pass")) {
                                paybean.setPass(obj.getString("pass"));
                            }
                            if (obj.has("msg")) {
                                paybean.setMsg(obj.getString("msg"));
                            }
                            if (obj.has("phone")) {
                                paybean.setPhone(obj.getString("phone"));
                            }
                            if (obj.has("notify_url")) {
                                paybean.setNotify_url(obj.getString("notify_url"));
                            }
                            if (obj.has("partner")) {
                                paybean.setPartner(obj.getString("partner"));
                            }
                            if (obj.has("seller_id")) {
                                paybean.setSeller_id(obj.getString("seller_id"));
                            }
                            if (obj.has("show_url")) {
                                paybean.setShowurl(obj.getString("show_url"));
                            }
                            if (obj.has("money")) {
                                paybean.setDiscountMoney(obj.getDouble("money"));
                            }
                            // An empty subject is rebuilt from game name, server name, 充值, amount
                            // and currency; with game A, server S1, amount 300 and currency 元宝 it
                            // reads "AS1充值300元宝". An empty body becomes "nothing".
                            if (obj.has("subject")) {

                                if (obj.getString("subject").equals("")) {
                                    paybean.setSubject(paybean.getGame_name() + paybean.getServer_name() + "充值"
                                                    + paybean.getAmount() + paybean.getCurrency());
                                } else {
                                    paybean.setSubject(obj.getString("subject"));
                                }
                            }
                            if (obj.has("body")) {
                                if (obj.getString("body").equals("")) {
                                    paybean.setBody("nothing");
                                } else {
                                    paybean.setBody(obj.getString("body"));
                                }
                            }
                            if (obj.has("money")) {
                                paybean.setDiscountMoney(obj.getDouble("money"));
                            }
                            // The order string is signed with Alipay.sign. The signature is
                            // URL-encoded as UTF-8 and appended with the sign type to form the
                            // full request for PayTask.
                            String orderInfo = Alipay.getOrderInfo(paybean.getPartner(),
                                            paybean.getNotify_url(),
                                            paybean.getOrderid(),
                                            paybean.getSeller_id(),
                                            paybean.getShowurl(),
                                            paybean.getSubject(),
                                            paybean.getBody(),
                                            paybean.getDiscountMoney());
                            String sign = Alipay.sign(orderInfo);
                            try {
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // 完整的符合支付宝参数规范的订单信息
                            final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + Alipay.getSignType();

                            // PayTask.pay blocks until the payment UI returns, so it runs on its
                            // own thread and posts the raw result back as case 15.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(BuyRechargeActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(payInfo);

                                    Message msg = new Message();
                                    msg.what = 15;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // A result of false shows the server msg and starts no payment.
                            Msg = obj.getString("msg");
                            Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // A network or parsing failure only shows a toast; the form stays so the user
                    // can try again.
                    Toast.makeText(BuyRechargeActivity.this, "出意外，请重试", 1000).show();

                    break;
                case 3:
                    // Marks the local User object as logged in, opens BuyActivity with jumpUrl and
                    // orderId, and closes this screen. Case 7 does the same.
                    user.setState(1); // 把当前选中的用户状态变为登录状态。
                    Intent credit_intent = new Intent(BuyRechargeActivity.this, BuyActivity.class);
                    credit_intent.putExtra("url", jumpUrl);
                    credit_intent.putExtra("orderid", orderId);
                    startActivity(credit_intent);
                    finish();
                    break;
                case 4:
                    // Toasts Msg, closes the screen and reports to loadPayBackLinstener. It
                    // follows a wallet payment with status 1 and a null bank-card reply.
                    Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();
                    finish();
                    Operate.loadPayBackLinstener.isPayBack(true);
                    break;
                case 5:
                    Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();
                    break;
                case 6:
                    // Follows an empty card or wallet reply: toast, close and report, as in case
                    // 4.
                    Toast.makeText(BuyRechargeActivity.this, "粗意外啦", 1000).show();
                    finish();
                    Operate.loadPayBackLinstener.isPayBack(true);
                    break;
                case 7:
                    user.setState(1);
                    Intent intent = new Intent(BuyRechargeActivity.this, BuyActivity.class);
                    intent.putExtra("url", jumpUrl);
                    intent.putExtra("orderid", orderId);
                    startActivity(intent);
                    finish();
                    break;
                case 10:
                    // Shows the balance that getCard passes in msg.obj.
                    Pay_platform_Money.setText(msg.obj.toString() + "");
                    break;
                case 11:
                    // Unlike cases 3 and 7, this passes no orderid and leaves this screen open
                    // beneath BuyActivity.
                    Intent credit_url = new Intent(BuyRechargeActivity.this, BuyActivity.class);
                    credit_url.putExtra("url", jumpUrl);
                    startActivity(credit_url);
                    break;
                case 12:
                    Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();

                    // Reports the card order id through Operate.payfinish before closing.
                    Operate.payfinish(orderid);

                    finish();
                    break;
                case 13:
                    Toast.makeText(BuyRechargeActivity.this, Msg, 1000).show();

                    // The service intent names an action and is limited to this app's package with
                    // setPackage, so only a service inside this app can receive it. It is kept in
                    // Operate.startServiceIntent with orderid as an extra.
                    Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", orderid);
                    Operate.startServiceIntent.putExtras(bundle);
                    BuyRechargeActivity.this.startService(Operate.startServiceIntent);
                    finish();
                    break;
                case 14:
                    // Collapses the discount list the same way left_onclick does.
                    discountlayout.setVisibility(View.GONE);
                    flag = 0;
                    discountlistBtn.setBackgroundResource(Util.getResID(BuyRechargeActivity.this, "ledi_money_list_up", "drawable"));
                    break;
                case 15:
                    // Reads resultStatus from the PayTask result. "9000" toasts success, calls
                    // Operate.payCallBack with uid and amount when it is set, and finishes. "8000"
                    // reports that the result is being confirmed and keeps the screen; anything
                    // else toasts failure and keeps the screen.
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(BuyRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        if (Operate.payCallBack != null) {
                            Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
                        }
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BuyRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(BuyRechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 手机运营商卡号认证
     */
    public void checkPhoneCardNumber() {

    }

    /**
     * Back closes and reports like the back button. false is returned for every key, back
     * included, and super.onKeyDown is not called.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Operate.loadPayBackLinstener.isPayBack(true);
        }
        return false;
    }

    /**
     * 加载dialog
     */
    public void dialogShow() {
        // Each call creates a new loading dialog and replaces payDialog, so dialogDismiss closes
        // only the most recent one.
        payDialog = new Dialog(this, Util.getResID(this, "ledi_myDialogTheme", "style"));
        payDialog.setContentView(Util.getResID(this, "ledi_load_dialog", "layout"));
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        payDialog.show();
    }

    /**
     * dialogDismiss
     */
    public void dialogDismiss() {
        // The null check covers messages that arrive before any submit, such as case 10.
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The statistics library's onPause and onResume calls are paired so it can track time
        // spent on this screen.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 使用或不使用平台乐币专属币
        isUsePlatMoney = isChecked ? 1 : 0;
        // Checking the box sends the whole usable coupon amount: with Conet.platAvailableMoney
        // "15" the WALLET request carries iscoupon "15", and unchecking sends "0".
        if (isUsePlatMoney == 1) {
            isUseMoney = Conet.platAvailableMoney;
        } else {
            isUseMoney = "0";
        }

    }

    @Override
    public void onClick(View v) {
        // Toggles the discount list with flag: 0 shows it and refreshes its text from
        // Conet.gameInfor, and 1 hides it. left_onclick and handler case 14 set flag to 0 after
        // hiding the list, so the next tap opens it.
        if (v.getId() == Util.getResID(this, "ledi_g_buy_recharge_discount_list", "id")) {
            switch (flag) {
                case 0:
                    discountlayout.setVisibility(View.VISIBLE);
                    if (Conet.gameInfor == null || Conet.gameInfor.getDiscount().equals("")) {

                    } else {
                        String discount = Conet.gameInfor.getDiscount();
                        discountlist.setText(discount);
                    }
                    flag = 1;
                    discountlistBtn.setBackgroundResource(Util.getResID(this, "ledi_money_list_down", "drawable"));
                    break;
                case 1:
                    discountlayout.setVisibility(View.GONE);
                    flag = 0;
                    discountlistBtn.setBackgroundResource(Util.getResID(this, "ledi_money_list_up", "drawable"));
                    break;
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        // Only gaining focus matters. Focus on the discount button opens the list, while focus on
        // any other view registered with this listener (the forms and discountlayout) closes it;
        // losing focus changes nothing.
        if (v.getId() == Util.getResID(this, "ledi_g_buy_recharge_discount_list", "id") && focus) {
            discountlayout.setVisibility(View.VISIBLE);
            flag = 1;
            discountlistBtn.setBackgroundResource(Util.getResID(this, "ledi_money_list_down", "drawable"));
        } else if (v.getId() != Util.getResID(this, "ledi_g_buy_recharge_discount_list", "id") && focus) {
            discountlayout.setVisibility(View.GONE);
            flag = 0;
            discountlistBtn.setBackgroundResource(Util.getResID(this, "ledi_money_list_up", "drawable"));
        }
    }
}
