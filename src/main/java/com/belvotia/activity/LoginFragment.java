/*
 * Builds the login page for the account dialog and runs both password login and one-tap quick
 * registration against the server. The constructor inflates the layout by resource name, fills the
 * notice and gift texts from Conet.gameInfor, wires the listeners and prefills saved credentials
 * from MainPagerActivityDialog.pfUser, so pfUser must already be opened before construction. Each
 * network call runs on a plain Thread that writes the shared fields userName, passWord and uid,
 * updates the preferences and the local user store, then posts a Message whose arg1 is the server
 * result. The receiving Handler closes the progress dialog and reports the session to
 * Operate.backListener.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 用户登录Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class LoginFragment  implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private Activity mActivity;
	// 用户输入的账号信息
	private EditText etUserName, etPassWord;

	//选择账号下拉框按钮
	private ImageButton drop_down;
	private Button  login,quickbtn;
	private CheckBox remember_password;//记住密码
	/**
	 * 1 when the remember-password box is checked, 0 otherwise; it decides whether the password is
	 * written to pfUser and what state the local user store gets.
	 */
	private int isRb = 1;																// 记住密码状态
	/**
	 * Becomes 1 once a saved account flagged as quick is found, choosing reuse of that account
	 * over registering a new one.
	 */
	private int quickIndex = 0;
	/**
	 * Shared between the UI thread and the worker threads: the workers read them to build
	 * requests, and quickLogin overwrites them with the server's account before the handler shows
	 * them.
	 */
	public String userName = "", passWord = "",uid="";		// 账号和密码		
	// 账号保存数据库操作	
	public UserDao userDao;
	public Dialog dialog;
	private Dialog welcomeDialog;
	private MainPagerActivityDialog mainDialog;

	/**
	 * Static flag set to true before a login attempt and cleared by the login result handler.
	 */
	public static boolean isfirstbtn = false;//判断是否第一次点击登录按钮
	View view;
	TextView loading_tv;
	TextView login_gift_title; //礼包标题
	
	
	
	//构造器
	public LoginFragment(Activity activity,MainPagerActivityDialog dialog ) {	
		mActivity = activity;
		mainDialog = dialog;	
		userDao = new UserDao(activity);
		
		// 初始化用户名保存的数据库表
		Util.GetUsersData(activity);
		//初始化界面
		view = View.inflate(activity, Util.getResID(mActivity, "ledi_login", "layout"), null);		
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,	"name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity, "password_edit", "id"));
		remember_password = (CheckBox) view.findViewById(Util.getResID(mActivity, "landing_remember_password", "id"));
		drop_down = (ImageButton) view.findViewById(Util.getResID(mActivity,"xiala_img", "id"));
		quickbtn = (Button) view.findViewById(Util.getResID(mActivity,"register", "id"));
		login = (Button) view.findViewById(Util.getResID(mActivity, "load", "id"));
		loading_tv = (TextView) view.findViewById(Util.getResID(mActivity, "login_tv", "id"));
		login_gift_title = (TextView) view.findViewById(Util.getResID(mActivity, "login_gift_title", "id"));
		
		//判断Conet.gameInfor设置 登录界面的游戏公告		
		if(Conet.gameInfor!=null)
		{
			// Status 1 shows the title; any other status shows the notice, or the fixed contact
			// text when the notice is null. A null title leaves the layout's own text.
			if(Conet.gameInfor.getStatus() ==1)
			{
				if(Conet.gameInfor.getTitle()!=null)
				{
					loading_tv.setText(Conet.gameInfor.getTitle());
				}
				
			}else
			{
				if(Conet.gameInfor.getNotice()!=null)
				{
					loading_tv.setText(Conet.gameInfor.getNotice());
				}else
				{
					loading_tv.setText("客服QQ:100000000");
				}
			}		
		}else
		{			
			loading_tv.setText("客服QQ:100000000");
			
		}
		
		//判断Conet.gameInfor设置 登录界面的礼包标题
		if(Conet.gameInfor != null)
		{
			// The gift title replaces the layout text only when the gift status is 1 and the title
			// is non-null.
			if(Conet.gameInfor.getGift_status() ==1)
			{
				if(Conet.gameInfor.getGift_title()!=null)
				{
					login_gift_title.setText(Conet.gameInfor.getGift_title());
				}
			}
		}
		
		loading_tv.setOnClickListener(this);
		quickbtn.setOnClickListener(this);
		login.setOnClickListener(this);
		remember_password.setOnCheckedChangeListener(this);//记住密码按钮
		drop_down.setOnClickListener(this);//下拉按钮
		// Runs last, after the listeners are set, so setting the checkbox here can already fire
		// onCheckedChanged.
		addUser();//填入保存的账号
	}	
	
	//填入保存的账号信息
	public void addUser() {
		
		// isRemember defaults to true, so on a first run the box shows checked and the password
		// field stays empty.
		String pfUn = MainPagerActivityDialog.pfUser.getString("userName", "");
		String pfPw = MainPagerActivityDialog.pfUser.getString("passWord", "");
		isRb = MainPagerActivityDialog.pfUser.getBoolean("isRemember", true) ? 1 : 0;
		try {
			
			// 账号信息非空判断
			if (!TextUtils.isEmpty(pfUn)) {
				etUserName.setText(pfUn);
			}
			if (isRb == 1 && !TextUtils.isEmpty(pfPw)) {				
				etPassWord.setText(pfPw);	
			}			 		
			// If this changes the box's state, onCheckedChanged fires and writes isRb to the local
			// record for the name just filled in.
			remember_password.setChecked(isRb == 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 获取快速登录的玩家账户
	 */
	public void getQuickUser() {
		// Reuses the quick account that onClick stored in Conet.user.
		userName = Conet.user.getUsername();
		passWord = Conet.user.getPassword();
		if (Conet.userWay == 0) {
	
			String nick = Conet.user.getNickname();
			// When userWay is 0 and the stored quick account has no nickname, the username is used
			// as Conet.nickName.
			if(TextUtils.isEmpty(nick)){/**需要判断本地的快速用户是否设置过昵称无则显示用户名*/
				Conet.nickName = userName;		
			}
		}
				
		// 账号信息非空判断
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord))  
		{														
			etUserName.setText(userName);
			etPassWord.setText(passWord);	
			
			
			// State 1 is the same value init reads as remember-password; it is saved before
			// logging in. With an empty name or password nothing happens at all.
			Conet.user.setState(1);		 	
		    userDao.update(Conet.user);	
			checkUserInformation();
		}		
	}

	/**
	 * 快速登录注册
	 */
	public void quickLogin() {
		// A true result from Util.checkInter stops the attempt before any progress dialog is
		// shown.
		if (Util.checkInter(mActivity, false)) {
			return;
		}	
		dialogShow();
		new Thread() {
			@Override
			public void run() {
				// Starts at -1, the value both handlers report as a network error.
				int result = -1;
				HashMap<String, String> data = new HashMap<String, String>();
				// Quick registration sends no username or password, only the gid, qid and imei
				// values from Conet, joined into a request by Util.SplitJointStr.
				data.put("g", "qr");
				data.put("gid", Conet.gid);
				data.put("qid", Conet.qid);
				data.put("imei", Conet.imei);

				try {
					String str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str, false);
					result = FatherBiz.getResult(strResult);

					if (result == 0) {
						try {
							JSONObject obj = new JSONObject(strResult);
					
							// The single-argument URLDecoder.decode uses the platform default
							// charset.
							userName = URLDecoder.decode(obj.getString("username"));
							passWord = URLDecoder.decode(obj.getString("password"));
							uid= URLDecoder.decode(obj.getString("uid"));
							
							User user = null;													
							// With userWay 0 the new account carries Conet.nickName; otherwise its
							// nickname is empty.
							if (Conet.userWay == 0) // 用昵称代替
								user = new User(uid, userName, passWord,
										Conet.nickName,0, 1, 1, "", 0);
							else
								user = new User(uid, userName, passWord, "", 0, 1, 1, "", 0);

							SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
							editor.putInt("newUserIndex", 1);
							editor.commit();
							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
							editoruser.putString("userName", userName);
							// The password is stored only while the box is checked, so a later
							// addUser leaves the field empty.
							editoruser.putString("passWord", isRb == 1 ? passWord : "");
							editoruser.putBoolean("isRemember", isRb == 0 ? false : true);							
							editoruser.commit();

							Util.saveUserInfor(user, mActivity);							
							// The same call the constructor makes to initialise the saved-account
							// data, repeated once the new account is saved.
							Util.GetUsersData(mActivity);
							Util.saveUserInfor(strResult);
				
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
					Message msg = new Message();
					msg.arg1 = result;
					// what 0 sends the result to the quick-registration branch of handlers.
					msg.what = 0;
					handlers.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 快速注册结果处理
	 */
	 private Handler handlers = new Handler()
		{
			// Built without a Looper, so it runs on the thread that created the page and can
			// update the views.
			public void handleMessage(android.os.Message msg) {
		
	
				final int loginResult = msg.arg1;
				dialogDismiss();
				// -1 is reported as a network error whatever the message type.
				if (loginResult == -1) {
					showToast("网络连接异常");
					return;
				}

				switch (msg.what) {
				case 0:

					switch (loginResult) {
						// On success the returned credentials are shown and passed straight to
						// checkUserInformation, which logs in with the userName and passWord
						// fields the worker just set.
						case 0:
							showToast("注册成功");
							etUserName.setText(userName);
							etPassWord.setText(passWord);
							isfirstbtn = true;
							checkUserInformation();
							break;
						case 1:
							showToast("注册失败,请稍后再试..");
							break;
						default:
							break;
					}
	
					break;
				// Login branch: result 0 reports the session and closes the dialog; result 1 means
				// the stored password no longer matches.
				case 1:
			
					switch (loginResult) {
					case 0:		
						Conet.userName = userName;
						Operate.backListener.loginReback(Conet.session_id,Conet.uid);	
						if(mainDialog != null)
						{
							mainDialog.dismiss();
						}
							
						break;
					case 1:
						
						showToast("您的密码已经修改.请通过其他方式登录");
						break;				
				    }
					break;
				}
			}
		};
		
		private Handler handler = new Handler() 
		{
			// Receives password-login results from checkUserInformation.
			public void handleMessage(android.os.Message msg) {
				
				
				isfirstbtn = false;
				Log.i("ccccc", "");
				dialogDismiss();
				
				if (msg.arg1 == -1) {
					showToast("网络连接异常");					
				} else if (msg.arg1 == 0) {
					Conet.userName = userName;
					Operate.backListener.loginReback(Conet.session_id,Conet.uid);
					if(mainDialog != null)
					{
						mainDialog.dismiss();
					}
					
				}

				switch (msg.what) {
				case 0:
					// Result 1 from a login means wrong username or password.
					if (msg.arg1 == 1) {
						showToast("用户名或密码不正确");
						isfirstbtn = false;
					} 
					break;
				case 1:
					break;
				default:
					break;
				}
			}
		};
		
		/**
		 * 吐司提示
		 * 
		 * @param toast
		 *            提示语
		 */
		public void showToast(String toast) {
			Toast.makeText(mActivity,toast, 1000).show();
		}
	
	
	
	
	//监听事件
	public void onClick(View v) {
	
		// Each click is matched by looking up resource ids by name, so the ids need not be
		// compile-time constants.
		if (v.getId() == Util.getResID(mActivity,"register", "id")) //快速登录按钮
		{
			User user = null;
			// The first saved account with isQuick 1 becomes Conet.user.
			for (int i = 0; i < Conet.usersData.size(); i++) {
				user = Conet.usersData.get(i);
				if (1 == user.getIsQuick()) {
					Conet.user = user;
					quickIndex = 1;
					break;
				}
			}
			if (quickIndex > 0) {
				getQuickUser();//获取快速登录玩家
			} else {
				quickLogin();	
			}		
			
		} else if (v.getId() == Util.getResID(mActivity, "load", "id")) //登录按钮
		{
			// Trimmed, so an entry made only of spaces is rejected as empty by
			// checkUserInformation.
			userName = etUserName.getText().toString().trim();
			passWord = etPassWord.getText().toString().trim();
			isfirstbtn = true;
			checkUserInformation();
			
		} else if (v.getId() == Util.getResID(mActivity,"xiala_img", "id")) //下拉按钮
		{
			if(Conet.usersData.size()!= 0)
			{
				// The choice list holds the saved usernames in the order of Conet.usersData, so
				// the index passed to onClick picks the matching User.
				String[] data = new String[Conet.usersData.size()];				
				for ( int i = 0 ; i<Conet.usersData.size();i++)
				{					
					data[i] = Conet.usersData.get(i).getUsername();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				 builder.setItems(data, new DialogInterface.OnClickListener() {					
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Conet.user = Conet.usersData.get(which);
							init();
					
						}
				       
	
					
				}).show();
				
			}else
			{				
				showToast("无账号信息");
			}
			
		}else if(v.getId() == Util.getResID(mActivity,"login_tv", "id"))
		{
			if(Conet.gameInfor != null && Conet.gameInfor.getUrl() != null)
			{				
				if("".equals(Conet.gameInfor.getUrl()))
				{
					
				}
			
			}
		}	
	}

	
	
	/**
	 * 登录并判断输入用户信息的合法性及区分
	 * 
	 */
	public void checkUserInformation() {		
		Log.i("loading","loadingloading!!!");
		// dialogDismiss only acts on a non-null dialog, so these early returns close any progress
		// dialog still showing and otherwise do nothing.
		if (TextUtils.isEmpty(userName)) {			
			dialogDismiss();
			showToast("用户名不能为空");
			return;
		}
		if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToast("密码不能为空");
			return;
		}
		
		// dialogShow builds a fresh Dialog on each call and replaces the dialog field.
		dialogShow();
		new Thread() {
			@Override
			public void run() {
				int result = -1;
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "l");
				data.put("gid", Conet.gid);
				data.put("username", userName);
				data.put("password", passWord);
				data.put("imei", Conet.imei);
				data.put("qid", Conet.qid);

				try {
					String str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str,false);
					result = FatherBiz.getResult(strResult);
					// On success the mobile and uid fields are read; a JSONException there is only
					// logged, and the preferences and local store are still updated.
					if (result == 0) { // 成功登录

						try {
							JSONObject obj = new JSONObject(strResult);							
							Conet.phone = obj.getString("mobile");
							uid=obj.getString("uid");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser.edit();
						editoruser.putString("userName", userName);
						editoruser.putString("passWord", isRb == 1 ? passWord : "");
						editoruser.putBoolean("isRemember", isRb == 0 ? false : true);						
						editoruser.commit();
						// 判断数据库是否存在用户信息
						if (!Util.updataUserLastTime(mActivity, userDao,
								userName, isRb)) { // 非本地用户登录	
							// Util.updataUserLastTime returning false is treated as an account not
							// yet in the local store: pfData is flagged with newUserIndex 1 and a
							// User is saved with the typed credentials and isRb.
							SharedPreferences.Editor editor = MainPagerActivityDialog.pfData.edit();
							editor.putInt("newUserIndex", 1);
							editor.commit();
							
							// 账号信息保存本地数据库
							User user = new User(uid, userName, passWord, "", 1, 0,
									isRb, "", 0);
							Util.saveUserInfor(user, mActivity);
							Util.GetUsersData(mActivity);
						} else { // 本地用户登录					
							// A known account gets its stored password replaced by the one just
							// typed.
							Util.updataUserPassword(userDao, userName, passWord);							
							
						}
						// Runs for new and known accounts alike, with the raw server reply.
						Util.saveUserInfor(strResult);
					} 
					Message msg = new Message();
					msg.arg1 = result;
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 是否记住密码状态改变监听事件
	 * 
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {		
			// Records the choice, then writes it to the local record for the name currently in the
			// field.
			isRb = isChecked ? 1 : 0;
		Util.updataUserState(userDao, etUserName.getText().toString().trim(),
				isRb);
		
	
	}
	/**更换账号信息后*/
	public void init()
	{
		if (Conet.user != null)
		{
			// The stored state doubles as the remember-password flag: 1 fills the password,
			// anything else leaves it empty.
			isRb = Conet.user.getState();
			etUserName.setText(Conet.user.getUsername());
			// 记住密码
			etPassWord.setText(isRb == 1 ? Conet.user.getPassword() : "");
						
			// pfUser is updated so the next addUser shows this account.
			SharedPreferences.Editor editor = MainPagerActivityDialog.pfUser.edit();			
			editor.putString("userName", Conet.user.getUsername());
			editor.putString("passWord", isRb == 1 ? Conet.user.getPassword() : "");			
			editor.commit();
		}
		if (remember_password != null) {
			// Runs even when Conet.user is null, syncing the box to the current isRb; a change
			// fires onCheckedChanged and writes isRb back for the name in the field.
			remember_password.setChecked(isRb == 1 ? true : false);
		}
	}
	/**显示加载动画	 */
	public void dialogShow() {
		dialog = new Dialog(mActivity, Util.getResID(mActivity,	"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog","layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);					
		dialog.show();
	}

	/** 取消加载动画 */
	public void dialogDismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Returns the inflated root that MainPagerActivityDialog places into its pager.
	 */
	public View getView(){
		
		return view;
	}
	
}
