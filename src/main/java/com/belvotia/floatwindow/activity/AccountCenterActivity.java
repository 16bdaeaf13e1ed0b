/*
 * Shows the logged-in user's platform-coin balance and lets them switch one content area between
 * an account menu, a password-change form and a phone-binding form. Every view is looked up by
 * name through Util.getResID, and each sub-screen is inflated fresh into mLayoutContent, replacing
 * what was there. HttpUtil requests report back by posting messages to mHandler, whose what code
 * picks the branch in handleMessage. The handler also drives the sixty-second verification-code
 * countdown together with countDown and the mTime field. initListener and initHandler must run
 * before initView$Account, because that method passes mHandler to the coin request and attaches
 * mChildViewClickListener to the inflated views.
 */
package com.belvotia.floatwindow.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

public class AccountCenterActivity extends FatherActivity
{
	
	private TextView mTextTile, mTextMoney, mTextUserName, mTextAccount, mTextCustomService, mTextMore;
	private TextView mtextusernameText, mTextmoneyText;
	private View.OnClickListener mClickListener, mChildViewClickListener;
	
	private LinearLayout mLayoutContent;
	private View mChildView;
	private Handler mHandler;
	/**
	 * Message what codes passed to HttpUtil so that its replies can be told apart in
	 * handleMessage; HANDLER_TIME_UPDATE is only posted by this class itself.
	 */
	public static int HANDLER_CHANGEPWD    = 0;
	public static int HANDLER_BINDMOBILE   = 1;
	public static int HANDLER_BINDMOBILE_GETIDENTIFYCODE   = 2;
	private static int HANDLER_TIME_UPDATE      = 3;
    public static int HANDLER_PLATFORMCOIN = 4;
	
	/**
	 * Read once, when the activity is constructed, from the logged-in user in Conet. mOlePwd is
	 * replaced after each confirmed password change, so a second change in the same session sends
	 * the current password as the old one.
	 */
	private String mUser = Conet.userName;
	private String mOlePwd = Conet.user.getPassword();
	private String mNewPwd;
	private Button mButtonGetIdentifyCode;
	private Runnable mRunnable;
	
	/**
	 * Status from the last coin query; only "1" leads to the balance being displayed.
	 */
	private String mStatus="0";
	private String mRebate;
	private String mUsableCoupon;
	private String mCoupon;
	private String mPlatformCoin;
	
	/**
	 * Number sent with the last bind request; it is copied into Conet.phone only when the server's
	 * reply matches the success string.
	 */
	private String mPhoneNum;
	
	private UserDao userDao;
	private Button ledi_g_buy_recharge_discount_list;
	
 @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Util.getResID(this, "float_window_accountcenteractivity", "layout"));
        
        mTextTile = (TextView)findViewById(Util.getResID(this, "float_window_title_text_msg", "id"));
        mTextTile.setText(Util.getResID(this, "float_window_account_center", "string"));
      
        mTextMoney = (TextView)findViewById(Util.getResID(this, "float_window_money", "id"));
        mTextMoney.setTextSize(17);
      
        mTextUserName = (TextView)findViewById(Util.getResID(this, "float_window_username", "id"));
        mTextUserName.setTextSize(17);
        mTextUserName.setText(Conet.userName);
        
        mtextusernameText = (TextView)findViewById(Util.getResID(this, "float_window_balance_account", "id"));
        mtextusernameText.setTextSize(17);
        
        mTextmoneyText = (TextView)findViewById(Util.getResID(this, "float_window_ledi_balance_money", "id"));
        mTextmoneyText.setTextSize(17);
        
        
        mLayoutContent = (LinearLayout)findViewById(Util.getResID(this, "float_window_layout_content", "id"));
        
        userDao = new UserDao(AccountCenterActivity.this);
        
        // Present in the shared layout but hidden on this screen.
        ledi_g_buy_recharge_discount_list = (Button)findViewById(Util.getResID(this, "ledi_g_buy_recharge_discount_list", "id"));
        ledi_g_buy_recharge_discount_list.setVisibility(View.GONE);
        
        // Listener and handler must exist before the first menu is built, since initView$Account
        // wires the one and sends a request with the other.
        initListener();
        initHandler();
        initView$Account();
    }
    
    private void initHandler()
    {
    	mHandler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg)
    		{
    			super.handleMessage(msg);
    			// The reply text is shown and also compared with the success string resource, so
    			// only an exact match saves the new password before the menu is rebuilt.
    			if(msg.what == HANDLER_CHANGEPWD)
    			{
    				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
    				if(msg.obj.toString().equals(getString(Util.getResID(AccountCenterActivity.this, "float_window_pwdmodify_succes", "string")))) {
    					resetShare_dao_pwd();
    				}
    				initView$Account();
    			}
    			else if (msg.what==HANDLER_BINDMOBILE) {
    				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
    				// On success any running countdown is stopped and mTime reset to 60, and the
    				// menu is rebuilt; reopening the bind screen then shows the masked number
    				// because Conet.phone is no longer empty.
    				if (msg.obj.toString().equals(getString(Util.getResID(AccountCenterActivity.this, "float_window_bond_succes", "string")))) {
    					Conet.phone = mPhoneNum;
    					if (mRunnable != null) {
							mHandler.removeCallbacks(mRunnable);
							mTime = 60;
						}
    					initView$Account();
    				}
    			}
    			else if (msg.what==HANDLER_BINDMOBILE_GETIDENTIFYCODE) {
    				// An arg1 of 1 means the code was sent and the per-second countdown starts;
    				// any other value restores the button and shows the server's message instead.
    				if (msg.arg1==1) {
    					countDown();
    				}
    				else {
    					mButtonGetIdentifyCode.setEnabled(true);
						mButtonGetIdentifyCode.setClickable(true);
						mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterActivity.this, "float_window_get_identify_code", "string"));
        				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
    				}
    			}
    			else if (msg.what==HANDLER_TIME_UPDATE) {
    				// For example, with mTime at 42 the button reads "42s". When it reaches 0, the
    				// pending runnable is removed, the button is enabled again and mTime is reset
    				// to 60 for the next request.
    				if (mTime>0) {
    					mButtonGetIdentifyCode.setText(mTime + "s");
    				}
    				else {
    					mHandler.removeCallbacks(mRunnable);
    					mButtonGetIdentifyCode.setEnabled(true);
    					mButtonGetIdentifyCode.setClickable(true);
    					mButtonGetIdentifyCode.setText(Util.getResID(AccountCenterActivity.this, "float_window_get_identify_code", "string"));
    					mTime = 60;
    				}
    			}
    			else if (msg.what == HANDLER_PLATFORMCOIN) {
    		       	// The reply is a string map; only status and money are shown, while the rebate
    		       	// and coupon values are just kept in fields.
    		       	Map<String, String> objRes = (Map<String, String>) msg.obj;
    		       	Log.e("****", "objRes: " + objRes.toString());
    		       	mStatus = objRes.get("status");
    		    	mRebate = objRes.get("rebate");
    		    	mUsableCoupon = objRes.get("usable_coupon");
    		    	mCoupon = objRes.get("coupon");
    		    	mPlatformCoin = objRes.get("money");
    		    	
    		    	// Any status other than "1" keeps the previous balance text and shows an error
    		    	// toast.
    		    	if (mStatus.equals("1")) {
                        mTextMoney.setText(mPlatformCoin);
                    } else {
                        Toast.makeText(getApplicationContext(), Util.getResID(AccountCenterActivity.this, "float_window_get_lebi_error", "string"), Toast.LENGTH_SHORT).show();
                        
                    }
                    
                }
    		}
    	};
    }
    
    private void initListener()
    {

        mChildViewClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // One listener serves the buttons of every sub-screen by comparing the clicked
                // view's id with ids resolved by name; ids that match no branch are ignored.
                int _id = view.getId();
                if (_id==Util.getResID(AccountCenterActivity.this, "float_window_account_modify_pwd_textview", "id")) {
                    initView$Account_ModifyPwd();
                }
                else if (_id==Util.getResID(AccountCenterActivity.this, "float_window_account_bond_phone_textview", "id")) {
                    initView$Account_BondPhone();
                }
                else if (_id==Util.getResID(AccountCenterActivity.this, "float_window_account_modify_pwd_btn_cancel", "id")) {
                    initView$Account();
                }
                else if (_id==Util.getResID(AccountCenterActivity.this, "float_window_account_bond_phone_btn_cancel", "id")) {
                    // Leaving the bind screen stops the countdown so it no longer posts updates
                    // for a button that is gone, and resets mTime so the next request starts at
                    // 60.
                    if (mRunnable != null) {
						mHandler.removeCallbacks(mRunnable);
						mTime = 60;
					}
                    initView$Account();
                }
                
                else if (_id==Util.getResID(AccountCenterActivity.this, "float_window_account_service_textview_online_service", "id")) {
                    initView$CustomService_online();
                }
                else if (_id==Util.getResID(AccountCenterActivity.this, "float_window_account_service_textview_call_us", "id")) {
                    initView$CustomService_callUs();
                }

                else if (_id==Util.getResID(AccountCenterActivity.this, "float_window_more_load_textview", "id")) {
                    initView$more_loadMore();
                }
            }
        };
    }
    
    private void initView$Account()
    {
    	// The balance is requested again on every return to the menu; the answer arrives later as
    	// a HANDLER_PLATFORMCOIN message and fills mTextMoney.
    	HttpUtil.getPlatformCoin(Conet.uid, Conet.session_id+"", Conet.money+"", mHandler, HANDLER_PLATFORMCOIN);
        // Only one sub-screen is ever in the content area, so the previous one is cleared before
        // the new one is added.
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(Util.getResID(this, "float_window_accountcenteractivity_account", "layout"), null);
        
        TextView _modifyPwd = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_modify_pwd_textview", "id"));
        _modifyPwd.setOnClickListener(mChildViewClickListener);
        TextView _bondPhone =(TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_bond_phone_textview", "id"));
        _bondPhone.setOnClickListener(mChildViewClickListener);
        
        mLayoutContent.addView(mChildView);
    }
    
    private void initView$Account_ModifyPwd()
    {
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(Util.getResID(this, "float_window_accountcenteractivity_account_modify_pwd", "layout"), null);
        TextView _textView_account_number = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_textview_account_number", "id"));
        TextView _textView_account_pwd = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_textview_account_pwd", "id"));
        // Fills the account and current-password fields from the logged-in user in Conet.
        _textView_account_number.setText(Conet.user.getUsername());
        _textView_account_pwd.setText(Conet.user.getPassword());
        final EditText _edittext_account_new_pwd = (EditText)mChildView.findViewById(Util.getResID(this, "float_window_account_edittext_new_pwd", "id"));
        Button _btnSure = (Button)mChildView.findViewById(Util.getResID(this, "float_window_account_modify_pwd_btn_sure", "id"));
        _btnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	Editable _temp = _edittext_account_new_pwd.getText();
            	String _response="";
            	// judgePassInvalid returns HttpUtil.STRINGVALID when the new password passes its
            	// checks, otherwise the message to toast. The new value is kept in mNewPwd so that
            	// resetShare_dao_pwd can save it once the server confirms.
            	if (_temp!=null&&(_response = HttpUtil.judgePassInvalid(mUser, _temp.toString(), mOlePwd)).equals(HttpUtil.STRINGVALID)) {
            		mNewPwd = _temp.toString();
            		HttpUtil.changePass(mUser, mOlePwd, mNewPwd, mHandler);
				}
            	else {
            		Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
				}
            	
            }
        });
        Button _btnCancle = (Button)mChildView.findViewById(Util.getResID(this, "float_window_account_modify_pwd_btn_cancel", "id"));
        _btnCancle.setOnClickListener(mChildViewClickListener);
        
        mLayoutContent.addView(mChildView);
    }
    /**
     * Saves a confirmed new password in every place it is kept: the field used as the old password
     * next time, the in-memory user, the UserDao store and the userInfor.xml preferences. commit
     * writes the preferences synchronously.
     */
    private void resetShare_dao_pwd(){
    	mOlePwd = mNewPwd;
		Conet.user.setPassword(mNewPwd);
		Util.updataUserPassword(userDao, mUser, mNewPwd);
    	//修改sharepreference文件中存储的用户密码
        SharedPreferences pfUser = getSharedPreferences("userInfor.xml", MODE_PRIVATE);
        SharedPreferences.Editor _editor = pfUser.edit();
        _editor.putString("passWord", mNewPwd);
        _editor.commit();
    
    }
    private void initView$Account_BondPhone() {
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(Util.getResID(this, "float_window_accountcenteractivity_account_bond_phone", "layout"), null);
        final EditText _edittext_phone_number = (EditText)mChildView.findViewById(Util.getResID(this, "float_window_account_edittext_phone_number", "id"));
        final EditText _edittext_msg_identify_code = (EditText)mChildView.findViewById(Util.getResID(this, "float_window_account_edittext_msg_identify_code", "id"));
        TextView _textView_msg_identifyCode = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_textview_identifycode", "id"));
        TextView _textView_msg_account_number = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_textview_account_number", "id"));
        _textView_msg_account_number.setText(Conet.user.getUsername());
        LinearLayout _layout_msg_identifyCode = (LinearLayout)mChildView.findViewById(Util.getResID(this, "float_window_account_layout_msg_identifycode", "id"));
        LinearLayout _layout_msg_phoneNumber = (LinearLayout)mChildView.findViewById(Util.getResID(this, "float_window_account_layout_phone_number", "id"));
        
        // Held in a field because mHandler changes this button's text and enabled state while the
        // countdown runs.
        mButtonGetIdentifyCode = (Button)mChildView.findViewById(Util.getResID(this, "float_window_account_button_get_identify_code", "id"));
        mButtonGetIdentifyCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            	Editable _temp = _edittext_phone_number.getText();
            	String _response="";
            	// The code is requested only when judgePhoneNumberInvalid returns
            	// HttpUtil.STRINGVALID; otherwise its message is shown and the button stays
            	// usable.
            	if (_temp != null&&(_response=HttpUtil.judgePhoneNumberInvalid(_temp.toString())).equals(HttpUtil.STRINGVALID)) {
            		HttpUtil.sendMsage(mUser, _temp.toString(), mHandler);
            		// The button stays disabled until the reply or the end of the countdown
            		// enables it again.
            		mButtonGetIdentifyCode.setEnabled(false);
            		mButtonGetIdentifyCode.setClickable(false);
            		// Shows the initial "60s" at once. The per-second ticks only begin when
            		// HttpUtil reports success with arg1 of 1.
            		mHandler.obtainMessage(HANDLER_TIME_UPDATE, 1, 1).sendToTarget();
            		Toast.makeText(getApplicationContext(), Util.getResID(AccountCenterActivity.this, "float_window_smg_succes", "string"), Toast.LENGTH_SHORT).show();
				}
            	else {
            		Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
				}
            	
            }
        });
        
        Button _btnSure = (Button)mChildView.findViewById(Util.getResID(this, "float_window_account_bond_phone_btn_sure", "id"));
        Button _btnCancle = (Button)mChildView.findViewById(Util.getResID(this, "float_window_account_bond_phone_btn_cancel", "id"));
        if (!Conet.phone.equals("")) {
        	// A phone is already bound: show it masked and hide the binding controls
        	_textView_msg_identifyCode.setVisibility(View.GONE);
        	_layout_msg_identifyCode.setVisibility(View.GONE);
        	_layout_msg_phoneNumber.setBackgroundResource(Util.getResID(this, "float_window_grey", "color"));
        	_edittext_phone_number.setFocusable(false);
        	// Keeps the first three and last four characters of the bound number, so an
        	// eleven-digit number shows as three digits, four asterisks and four digits.
        	// Conet.phone needs at least four characters here.
        	_edittext_phone_number.setText(Conet.phone.substring(0, 3) + "****" + Conet.phone.substring(Conet.phone.length()-4, Conet.phone.length()));
        	
        	_btnSure.setVisibility(View.GONE);
        	_btnCancle.setVisibility(View.GONE);
		}
        else {
        	_btnSure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                	Editable _temp = _edittext_phone_number.getText();
                	Editable _tempCode = _edittext_msg_identify_code.getText();
                	String _response="";
                	// Binding needs both a valid phone number and a non-empty code; each failure
                	// shows its own toast and sends nothing.
                	if (_temp!=null&&(_response=HttpUtil.judgePhoneNumberInvalid(_temp.toString())).equals(HttpUtil.STRINGVALID)) {
                		if (_tempCode!=null&&!"".equals(_tempCode.toString())) {
                    		HttpUtil.bingMobile(mUser, _temp.toString(), _tempCode.toString(), mHandler);
                    		// Recorded at send time so the success branch in handleMessage knows
                    		// which number was bound.
                    		mPhoneNum = _temp.toString();
                		}
                		else {
                			Toast.makeText(getApplicationContext(), Util.getResID(AccountCenterActivity.this, "ledi_identify_code_not_allow_null", "string"), Toast.LENGTH_SHORT).show();
    					}
    				}
                	else {
                		Toast.makeText(getApplicationContext(), _response, Toast.LENGTH_SHORT).show();
    				}
                	
                }
            });
        	_btnCancle.setOnClickListener(mChildViewClickListener);
		}
        
        
        mLayoutContent.addView(mChildView);
    }

    /**
     * Builds the service menu and routes both of its entries through mChildViewClickListener.
     */
    private void initView$CustomService() {
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(Util.getResID(this, "float_window_accountcenteractivity_account_service", "layout"), null);
        TextView _onlineService = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_service_textview_online_service", "id"));
        _onlineService.setOnClickListener(mChildViewClickListener);
        TextView _callUs = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_account_service_textview_call_us", "id"));
        _callUs.setOnClickListener(mChildViewClickListener);
        
        mLayoutContent.addView(mChildView);
    }
    
    private void initView$CustomService_online() {
        Toast.makeText(getApplicationContext(), "developing...", Toast.LENGTH_SHORT).show();
    }
    
    private void initView$CustomService_callUs() {
        Toast.makeText(getApplicationContext(), "developing...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the more menu; its load entry is routed through mChildViewClickListener.
     */
    private void initView$more() {
        mLayoutContent.removeAllViews();
        mChildView = LayoutInflater.from(getApplicationContext()).inflate(Util.getResID(this, "float_window_accountcenteractivity_account_more", "layout"), null);
        TextView _loadMore = (TextView)mChildView.findViewById(Util.getResID(this, "float_window_more_load_textview", "id"));
        _loadMore.setOnClickListener(mChildViewClickListener);
        
        mLayoutContent.addView(mChildView);
    }
    
    private void initView$more_loadMore() {
        Toast.makeText(getApplicationContext(), "developing...", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Seconds left on the code countdown. countDown, the handler and both cancel paths share it,
     * and every path that stops the countdown puts it back to 60.
     */
    private int mTime = 60;
    /**
     * Each run lowers mTime and re-posts itself one second later while time remains, then sends
     * HANDLER_TIME_UPDATE. Starting at 60, the first run shows "59s". When mTime reaches 0, the
     * handler's reset branch removes the pending runnable.
     */
    private void countDown() {
    	 mRunnable = new Runnable() {
			@Override
			public void run() {
				if (mTime > 0) {
					mTime--;
					mHandler.postDelayed(this, 1000);
				}
				mHandler.obtainMessage(HANDLER_TIME_UPDATE).sendToTarget();
			}
		};
		mHandler.postDelayed(mRunnable, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown tick so it does not fire after the activity is destroyed.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

}
