/*
 * Runs the pay step of a recharge using a saved bank card. The intent's "BodyList" extra holds the
 * cards: index 0 is the selected card, and the popup lists the other cards plus a final "add card"
 * row. The pay button first submits an order. If the server asks for SMS verification, the screen
 * switches to a code entry with a resend countdown, and the next press confirms with that code.
 * Network calls run on worker threads and report back through Message codes to mHandler, which
 * updates views on the main thread, starts the order service with the order id and finishes.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvotia.bean.Body;
import com.belvotia.pays.Post;
import com.belvotia.util.Conet;
import com.belvotia.util.MD5;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRechargeDialogActivity extends Activity{

	ListView listview;
	/**
	 * Seconds left in the SMS resend countdown: 50 for the first run after init_two, reset to 5 by
	 * each manual resend.
	 */
	int times = 50;
	/**
	 * Manual resend budget, decremented on each resend tap. After four taps it reaches 0, and when
	 * that countdown ends the label stays disabled instead of offering another code.
	 */
	int count = 4;
	RelativeLayout ledi_card_achieve;
	private String YiPayBindResult;
	/**
	 * Endpoints: order submit (getOrderid), bound card list (quickPay), SMS resend
	 * (regetconfirmation) and SMS confirm (confirmationPay), in that order.
	 */
	private String YeeUrlbindSubmitStr = "https://api.pay-sdk.example/yeepayment/payment/bindSubmitOrder";
	private String YeeUrlBindStr = "https://api.pay-sdk.example/yeepayment/payment/bindList";
	private String ReYeeUrl = "https://api.pay-sdk.example/yeepayment/wallet/sendSmsVerify";
	private String YeeUrl = "https://api.pay-sdk.example/yeepayment/payment/confirmAndPay";
	private PopupWindow mPopWindow;
	private LinearLayout popLayout;
	private List<String> list;
	/**
	 * Card list: index 0 is the card shown in the main panel, and the popup shows entries
	 * 1..size-1 followed by an add-card row; quickPay appends to it, so it must be non-null there.
	 */
	private ArrayList<Body> arraylist;
	private EditText confirmationEdit;
	private String Msg;
	private TextView cardname,cardType,cardLast;
	private ImageView cardImg;
	private TextView ledi_card_time_tv;
	private Runnable mrunnable;
	private Body body;
	private LinearLayout ledi_card_vlin;
	private Dialog dialog;

	private TextView rechargeMoneyText;
	private int[] imgIds = {};
	/**
	 * True until the server answers the order with status "2"; after that the pay button confirms
	 * with the SMS code instead of submitting a new order.
	 */
	private boolean flag = true;
	/**
	 * Set from the server reply in handler cases 3, 4, 5 and 9, and sent by regetconfirmation and
	 * confirmationPay.
	 */
	String orderid;
	private int isUsePlatMoney = 0;
	Bundle bundle;
	private TextView oldmoneyText;
	private Button btndiscount;
	private CheckBox checkbox;
	private TextView usermoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// Gives getOrderid a non-null body before any card is chosen; handler case 1 replaces it
		// with the first card when the list is non-empty.
		if(body == null){
			body = new Body();
		}
		
		Intent intent = getIntent();
		arraylist = intent.getParcelableArrayListExtra("BodyList");
		
		// Queued rather than handled now: mHandler runs on the main looper, so case 1 executes
		// after onCreate returns, when init_one has already bound the card views it fills.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessage(msg);
		
		setContentView(Util.getResID(this, "ledi_credit_recharge", "layout"));
		
		ledi_card_achieve = (RelativeLayout)findViewById(Util.getResID(this, "ledi_card_achieve", "id"));
		rechargeMoneyText = (TextView)findViewById(Util.getResID(this, "clwan_credit_recharge_money", "id"));
		// Conet.mMoney is the amount shown, while init_one shows Conet.money as the original price
		// next to the discount, and getOrderid sends Conet.money as cash.
		rechargeMoneyText.setText(Conet.mMoney+"");
		init_one();
		
	}

	/**
	 * Shows the card panel and hides the SMS panel, binds the card views, and inflates the popup
	 * layout once so every opening of the popup reuses the same list view.
	 */
	private void init_one() {
		ledi_card_vlin = (LinearLayout)findViewById(Util.getResID(this, "ledi_card_vlin", "id"));
		ledi_card_vlin.setVisibility(View.VISIBLE);
		ledi_card_achieve.setVisibility(View.GONE);
		
		cardname = (TextView)findViewById(Util.getResID(this,"ledi_bank_name", "id"));
		cardType = (TextView)findViewById(Util.getResID(this, "ledi_card_name", "id"));
		cardLast = (TextView)findViewById(Util.getResID(this, "ledi_number_value", "id"));
		cardImg =  (ImageView)findViewById(Util.getResID(this, "ledi_card_img", "id"));
		popLayout = (LinearLayout)View.inflate(this, Util.getResID(this, "ledi_credit_popwin", "layout"), null);
		listview = (ListView)popLayout.findViewById(Util.getResID(this, "ledi_credit_listview", "id"));
		oldmoneyText= (TextView)findViewById(Util.getResID(this, "clwan_credit_recharge_moneyold", "id"));
		oldmoneyText.setText(Conet.money+"元");
		btndiscount =(Button)findViewById(Util.getResID(this, "ledi_credit_recharge_moneydistount", "id"));
		btndiscount.setText(Conet.mReDiscount+"折");
		
	}
	/**
	 * Switches to the SMS panel and starts the countdown with the label unclickable; only handler
	 * case 7 at zero can enable it again.
	 */
	private void init_two() {

		ledi_card_vlin.setVisibility(View.GONE);
		ledi_card_achieve.setVisibility(View.VISIBLE);
		
		ledi_card_time_tv =  (TextView)findViewById(Util.getResID(this, "ledi_card_time_tv", "id"));
		ledi_card_time_tv.setText("("+times+")"+"重新获取");
		
		confirmationEdit = (EditText)findViewById(Util.getResID(this, "ledi_card_number_edit", "id"));
		
		ledi_card_time_tv.setClickable(false);
		// Each tick decrements times and posts what=7 with the new value, then reschedules itself
		// one second later; from 50 the last message carries 0, and the chain stops once times
		// drops below 0.
		mrunnable = new Runnable() {
			public void run() {
				times-- ;
				if(times >= 0){
					Message msg = mHandler.obtainMessage();
					msg.what = 7;
					msg.arg2 = times;
					mHandler.sendMessage(msg);
					mHandler.postDelayed(mrunnable, 1000);
				}
			}
		};

		mHandler.postDelayed(mrunnable, 1000);
	}
	
	/**
	 * Shared click handler, dispatching on view ids resolved by name through Util.getResID.
	 */
	public void card_recharge_dialog_onclick(View view){
		
		if(view.getId()== Util.getResID(this, "ledi_card_value_rel", "id")){
			
			// A tap on the card row toggles the popup: an open one is closed, otherwise a new
			// PopupWindow is built and shown below the row.
			if(mPopWindow!=null&&(mPopWindow.isShowing())){
	            mPopWindow.dismiss(); 
	        }else{
	        	// Popup height is one row for a list of fewer than two entries (only the add-card
	        	// row appears) and two rows otherwise, with the list scrolling for more.
	        	if(arraylist!= null && arraylist.size()<2){
	        		mPopWindow = new PopupWindow(popLayout,view.getWidth(), view.getHeight());
	        	} else {
	        		mPopWindow = new PopupWindow(popLayout,view.getWidth(), 2*view.getHeight());
	        	}
	            listview.setAdapter(new MyAdapter(view.getWidth(), view.getHeight()));
	            mPopWindow.setOutsideTouchable(true);
	            mPopWindow.setFocusable(true);
	            listview.setFocusable(true);
	            
	            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows are offset by one: row p shows arraylist[p+1], and the last row
						// opens BuyRechargeActivity to add a card and closes this screen. With
						// three cards, rows 0 and 1 show cards 1 and 2, and row 2 is the add-card
						// row.
						if(position >= arraylist.size() - 1){
							Intent intent = new Intent(BuyRechargeDialogActivity.this, BuyRechargeActivity.class);
							startActivity(intent);
							mPopWindow.dismiss();
							finish();
							
						} else {
							// This path only changes the displayed card; the row click listener
							// set in getView also moves the card to index 0 and makes it body.
							cardname.setText(arraylist.get(position+1).getCard_name());
							cardType.setText(arraylist.get(position+1).getCard_type());
							cardLast.setText(arraylist.get(position+1).getCard_last());
							cardImg.setImageBitmap(bankImgBitmap(arraylist.get(position+1).getCard_name()));
						}
					}
				});
	            
	            mPopWindow.showAsDropDown(view);
	            
	            //点击PopWindow其他地方，让其消失
	            mPopWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						mPopWindow.setFocusable(false);
						mPopWindow.dismiss();
						return true;
					}
				});
	        }
			
		}else if (view.getId()== Util.getResID(this, "ledi_buy_quit", "id")) {
			arraylist = null;
			finish();
		}else if (view.getId()== Util.getResID(this, "ledi_card_time_tv", "id")) {
				// Resend: spends one from count, greys the label, cancels the pending tick so two
				// countdown chains never run, restarts from 5 seconds and requests a new code for
				// the current orderid.
				count--;
			ledi_card_time_tv.setClickable(false);
			ledi_card_time_tv.setTextColor(Color.GRAY);
			times = 5;
			mHandler.removeCallbacks(mrunnable);
			ledi_card_time_tv.setText("("+times+")"+"重新获取");
			mHandler.postDelayed(mrunnable, 1000);
			regetconfirmation();
		}else if (view.getId() == Util.getResID(this, "ledi_card_btn", "id")) {
			// Both branches show the loading dialog; a handler case closes it when the matching
			// reply arrives.
			if(flag){
				dialogShow();
				getOrderid();
			}else{
				dialogShow();
				confirmationPay(orderid);
			}
		}
	}
	
	
	
	/**
	 * Adapter for the popup list; each row is inflated fresh on every getView call, and
	 * convertView is not reused.
	 */
	class MyAdapter extends BaseAdapter{
		int width,height;
		public MyAdapter(int width,int height){
			this.width=width;
			this.height=height;
		}

		/**
		 * Counting the whole list yields size-1 card rows plus the trailing add-card row.
		 */
		public int getCount() {
			return arraylist.size();
		}

		public Object getItem(int position) {
			if (position!=0) {
				return arraylist.get(position);
			}
			return "";
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(BuyRechargeDialogActivity.this, Util.getResID(BuyRechargeDialogActivity.this, "ledi_credit_popwin_item", "layout"), null);
			RelativeLayout ledi_card_dialog_rel = (RelativeLayout) convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_card_dialog_rel", "id"));
			LinearLayout ledi_card_dialog_lin = (LinearLayout) convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_card_dialog_lin", "id"));
			ImageView imgView = (ImageView) convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "popwin_img", "id"));
			TextView tv = (TextView) convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "popwin_bank_tv", "id"));
			TextView nameTv = (TextView) convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_bank_name_item", "id"));
			TextView lastcard = (TextView)convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_number_value_item", "id"));
			TextView cardtype = (TextView)convertView.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_card_name_item", "id"));
			
			// The last position shows the add-card layout instead of card details.
			if (position >= arraylist.size() - 1) {
				ledi_card_dialog_rel.setVisibility(View.GONE);
				ledi_card_dialog_lin.setVisibility(View.VISIBLE);
			} else {
				ledi_card_dialog_rel.setVisibility(View.VISIBLE);
				ledi_card_dialog_lin.setVisibility(View.GONE);
				nameTv.setText(arraylist.get(position +1).getCard_name());
				lastcard.setText(arraylist.get(position+1).getCard_last());
				cardtype.setText(arraylist.get(position+1).getCard_type());
				
				ledi_card_dialog_rel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					cardname.setText(arraylist.get(position+1).getCard_name());
					cardType.setText(arraylist.get(position+1).getCard_type());
					cardLast.setText(arraylist.get(position+1).getCard_last());
					mPopWindow.dismiss();
					// Moves the chosen card to the front so index 0 and body always name the
					// selected card. For [A, B, C], tapping row 1 (card C) gives [C, A, B].
					Body body = arraylist.get(position+1);//移到最前面
					arraylist.remove(position+1);
					arraylist.add(0, body);
					BuyRechargeDialogActivity.this.body = body;
					cardImg.setImageBitmap(bankImgBitmap(body.getCard_name()));
					}
				});
			}
			
			return convertView;
		}
	}
	
	/**
	 * Posts the current orderid to the SMS resend endpoint on a worker thread and ignores the
	 * response.
	 */
	public void regetconfirmation(){
		final NameValuePair[] binds_orderInfo = new NameValuePair[1];
		binds_orderInfo[0] = new NameValuePair("orderid",orderid);
		new Thread(new Runnable() {
			public void run() {
				Post.getData(ReYeeUrl, binds_orderInfo);
			}
		}).start();
	}
	
	/**
	 * The SMS code is read on the calling (main) thread before the worker starts. Status "1" posts
	 * what=5 with the returned orderid, and "0" posts what=6 with the server msg. Any other status
	 * still sends the message obtained with what 0, which shows the busy toast and finishes. A
	 * null reply or a JSON error sends nothing, so the loading dialog stays open.
	 */
	public void confirmationPay(String orderid){
		String smscode = confirmationEdit.getText().toString().trim();
		final NameValuePair[] binds_orderInfo = new NameValuePair[2];
		binds_orderInfo[0] = new NameValuePair("orderid",orderid);
		binds_orderInfo[1] = new NameValuePair("smscode",smscode);
		new Thread(new Runnable() {
			public void run() {
				YeeUrlbindSubmitStr = Post.getData(YeeUrl, binds_orderInfo);
				if(YeeUrlbindSubmitStr != null){
					try {
						JSONObject obj = new JSONObject(YeeUrlbindSubmitStr);
						Message msg = mHandler.obtainMessage();
						String status  = obj.getString("status");
						if(status != null && "1".equals(status)){
							String orderid = obj.getString("orderid");
							msg.what = 5;
							msg.obj = orderid;
						}else if(status != null && "0".equals(status)){
							msg.what = 6;
							String m = obj.getString("msg");
							msg.obj = m;
						}
						mHandler.sendMessage(msg);
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Builds the order request from the selected card's bindid and the session values in Conet,
	 * with server_name URL-encoded as UTF-8. The outer catch ends the call without starting the
	 * thread if building the parameters throws.
	 */
	public void getOrderid(){
		try{
			final NameValuePair[] binds_orderInfo = new NameValuePair[12];
			binds_orderInfo[0] = new NameValuePair("bindid",body.getBindid());
			binds_orderInfo[1] = new NameValuePair("way", "yeepay");
			binds_orderInfo[2] = new NameValuePair("phone",Conet.phone);
			binds_orderInfo[3] = new NameValuePair("game_id",Conet.gid);
			binds_orderInfo[4] = new NameValuePair("server_id",Conet.sid+"");
			binds_orderInfo[5] = new NameValuePair("server_name",URLEncoder.encode(Conet.server_name, "UTF-8"));
			binds_orderInfo[6] = new NameValuePair("channel_id",Conet.qid);
			binds_orderInfo[7] = new NameValuePair("to_username",Conet.userName);
			binds_orderInfo[8] = new NameValuePair("extra",Conet.extra);
			binds_orderInfo[9] = new NameValuePair("cash",Conet.money+"");
			binds_orderInfo[10] = new NameValuePair("other","");
			binds_orderInfo[11] = new NameValuePair("device","android");
			new Thread(new Runnable() {
				public void run() {
					YeeUrlbindSubmitStr = Post.getData(YeeUrlbindSubmitStr, binds_orderInfo);
					if(YeeUrlbindSubmitStr != null){
						try {
							JSONObject obj = new JSONObject(YeeUrlbindSubmitStr);
							String status = obj.getString("status");
							Message msg = new Message();
							// Status "2" means SMS verification is needed (case 3). Statuses "1"
							// and "3" carry a finished order id (cases 4 and 9), and "0" carries
							// an error text (case 8). Any other status sends nothing.
							if("2".equals(status)){
								String orderid = obj.getString("orderid");
								msg.what = 3;
								msg.obj = orderid;
								mHandler.sendMessage(msg);
							}else if("1".equals(status)){
								String orderid = obj.getString("orderid");
								msg.what = 4;
								msg.obj = orderid;
								mHandler.sendMessage(msg);
							}else if("0".equals(status)){
								String msgs = obj.getString("msg");
								msg.what = 8;
								msg.obj = msgs;
								mHandler.sendMessage(msg);
							}else if("3".equals(status)){
								String orderid = obj.getString("orderid");
								msg.what = 9;
								msg.obj = orderid;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Fetches the user's bound cards. The key is the MD5 of a fixed prefix plus Conet.uid, and its
	 * last 10 characters are hashed again.
	 */
	public void quickPay(){
		
		String str = MD5.getMD5("bindlist_type_2_by_id_"+Conet.uid);
		String newstr=str.substring(str.length()-10);
    	
		final NameValuePair[] binds_orderInfo = new NameValuePair[3];
		binds_orderInfo[0] = new NameValuePair("identity_id",Conet.uid);
		binds_orderInfo[1] = new NameValuePair("identity_type","2");
        binds_orderInfo[2] = new NameValuePair("encryptkey",MD5.getMD5(newstr));
		new Thread(new Runnable() {
			public void run() {
				YiPayBindResult = Post.getData(YeeUrlBindStr, binds_orderInfo);
				if(YiPayBindResult != null){
					
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);
						if(obj.has("cardlist")){
							String cardlist = obj.getString("cardlist");
							Log.e("cardlist", cardlist);
							JSONArray arry = new JSONArray(cardlist);
							// An empty card list opens the add-card screen and finishes; the loop
							// then does nothing, but what=1 is still posted.
							if(arry.length()==0){
								Intent intent = new Intent(BuyRechargeDialogActivity.this, BuyRechargeActivity.class);
								startActivity(intent);
								finish();
							}
							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);
								Body body = new Body();
								if(listobject.has("bindid")){
									body.setBindid(listobject.getString("bindid"));
								}
								if(listobject.has("card_last")){
									body.setCard_last(listobject.getString("card_last"));
								}
								if(listobject.has("card_name")){
									String cardnname = listobject.getString("card_name");
									// card_name is split so its last three characters become the
									// card type and the rest the bank name; for a name of length
									// 8, index is 5, so the name is characters 0-4 and the type
									// 5-7. Names shorter than three characters make substring
									// throw.
									int index = cardnname.length() - 3;
									String  type = cardnname.substring(index);
									String name = cardnname.substring(0,index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								arraylist.add(body);
							}
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}else if(obj.has("error_msg")){
							Msg = obj.getString("error_msg");
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
							System.out.println("error_msg==="+obj.getString("error_msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService page tracking relies on each onResume being paired with the onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 根据银行名返回对应的银行图标
	 * @param bankName 银行名
	 * @return 银行图标，未匹配时为null
	 */
	private Bitmap bankImgBitmap(String bankName){
		// Matching is exact string equality against the bank name produced by quickPay's split,
		// and each call decodes a new bitmap with no caching.
		Bitmap bitmap = null;
		if("工商银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_icbc", "drawable"));
		}else if("建设银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_ccb", "drawable"));
		}else if("农业银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_abc", "drawable"));
		}else if("招商银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_cmbchin", "drawable"));
		}else if("中国银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_boc", "drawable"));
		}else if("交通银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank__boco", "drawable"));
		}else if("广州银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_gzcb", "drawable"));
		}else if("广发银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_gdb", "drawable"));
		}else if("上海浦东发展银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_spdb", "drawable"));
		}else if("民生银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_cmbc", "drawable"));
		}else if("中信银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_ecitic", "drawable"));
		}else if("平安银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_pingan", "drawable"));
		}else if("华夏银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_hxb", "drawable"));
		}else if("光大银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_ceb", "drawable"));
		}else if("兴业银行".equals(bankName)){
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_cib", "drawable"));
		}
		return bitmap;
	}
	
	
	/**
	 * Created by a field initializer, before onCreate, on the main thread, so it is bound to the
	 * main looper and every case may touch views and call finish.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 0:
				Toast.makeText(BuyRechargeDialogActivity.this, "网络繁忙请稍后重试", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// Reached both from onCreate and after quickPay fills the list, and shows index 0
				// as the selected card.
				if(arraylist != null && arraylist.size() > 0){
					body = arraylist.get(0);
					cardname.setText(body.getCard_name());
					cardType.setText(body.getCard_type());
					cardLast.setText(body.getCard_last());
					cardImg.setImageBitmap(bankImgBitmap(body.getCard_name()));
				}
				break;
			case 3:
				dialogDismiss();
                // The SMS panel is shown before orderid is stored; this is harmless since the
                // first countdown tick comes one second later and any resend needs a user tap.
                init_two(); 
				BuyRechargeDialogActivity.this.orderid = (String) msg.obj;
				// From here the pay button sends the SMS code for this orderid.
				flag = false;
				Log.e("orderid",orderid);
				break;
			case 4:
				dialogDismiss();
				BuyRechargeDialogActivity.this.orderid = (String) msg.obj;
				// Cases 4, 5 and 9 all pass the order id to the service action, limited to this
				// app's package. The intent is stored in Operate.startServiceIntent, so code
				// elsewhere can reach the same intent.
				Operate.startServiceIntent = new Intent(
						"com.test.intentservice").setPackage(getPackageName());
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent
						.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();
				break;
			case 5:
				dialogDismiss();
				orderid = (String)msg.obj;
				Operate.startServiceIntent = new Intent(
						"com.test.intentservice").setPackage(getPackageName());
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent
						.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();
				break;
			case 6:
				Log.e("abc","支付请求失败！");
				// A failed confirmation notifies the pay callback when one is registered, then
				// shows the server message and finishes.
				if(Operate.payCallBack!= null){
					Operate.payCallBack.payFail("支付失败");
				}
				String m = (String)msg.obj;
				Toast.makeText(BuyRechargeDialogActivity.this, m, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 7:
				// Positive values only refresh the countdown text; 0 ends the countdown and
				// decides whether another resend is allowed.
				if(msg.arg2 > 0){
					ledi_card_time_tv.setText("("+msg.arg2+")"+"重新获取");
				} else {
					if(count > 0){
						ledi_card_time_tv.setClickable(true);
						ledi_card_time_tv.setTextColor(Color.BLUE);
						ledi_card_time_tv.setText("获取验证码");
					} else {
						ledi_card_time_tv.setText("多次获取");
						ledi_card_time_tv.setClickable(false);
						ledi_card_time_tv.setTextColor(Color.GRAY);
					}
				}
				break;
			// Status "0" on order submit: shows the server text and finishes.
			case 8:
				String messge = (String)msg.obj;
				Toast.makeText(BuyRechargeDialogActivity.this, messge, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 9:
				dialogDismiss();
				BuyRechargeDialogActivity.this.orderid = (String) msg.obj;
				Operate.startServiceIntent = new Intent(
						"com.test.intentservice").setPackage(getPackageName());
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent
						.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();
				
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Back finishes the screen and reports the pay-back event, so Operate.loadPayBackLinstener
	 * must be set. Returning false leaves every key event unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();		
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		return false;
	}
	
	/**
	 * Each call creates a new Dialog and keeps only the latest in the field, so dialogDismiss
	 * closes only that one.
	 */
	public void dialogShow() {
		// 显示加载对话框
		dialog = new Dialog(this, Util.getResID(this, "ledi_myDialogTheme",
				"style"));
		dialog.setContentView(Util.getResID(this, "ledi_load_dialog", "layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		dialog.show();

	}

	public void dialogDismiss() {
		// The null check covers replies that arrive before any loading dialog was shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
