/*
 * Builds a registration form view from layout resources looked up by name, validates the entered
 * name and password on click, and submits them on a background thread. The worker posts a Message
 * whose arg1 holds the result code and whose obj holds the server text. The Handler closes the
 * loading dialog and shows the outcome. On success, user details are saved to the shared Conet
 * state and two preference stores before the login callback fires and the host dialog closes.
 */
package com.belvotia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not an Android Fragment but a plain click listener that owns an inflated view, which the host
 * gets through getView.
 */
@SuppressLint("ValidFragment")
public class RegisterFragment implements View.OnClickListener {

	private EditText etUserName, etPassWord;
	private Button registBtn;
	private String userName;
	private String passWord;
	private String uid;
	private String nickname;
	private Dialog dialog;
	private MainPagerActivityDialog mainDialog;
	/**
	 * Holds the last server msg text; the worker copies it into Message.obj for the handler.
	 */
	String msgStr = "";
	private EditText phoneEdit;
	private TextView regist_gift_title;
	private Activity mActivity;

	/**
	 * The layout named ledi_register must contain each id looked up here, since registBtn is used
	 * right away.
	 */
	public RegisterFragment(Activity activity,
			MainPagerActivityDialog mainDialog) {
		this.mainDialog = mainDialog;
		this.mActivity = activity;
		userDao = new UserDao(mActivity);
		view = View.inflate(mActivity,
				Util.getResID(mActivity, "ledi_register", "layout"), null);
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_password_edit", "id"));

		phoneEdit = (EditText) view.findViewById(Util.getResID(mActivity,
				"register_phone_edit", "id"));

		registBtn = (Button) view.findViewById(Util.getResID(mActivity,
				"register_btn", "id"));
		
		regist_gift_title = (TextView)view.findViewById(Util.getResID(mActivity,
				"ledi_regist_remain", "id"));
		
		registBtn.setOnClickListener(this);
		
		// The gift title replaces the layout's text only when game info is loaded, its gift status
		// is 1 and a title is present.
		if(Conet.gameInfor!=null){
			if(Conet.gameInfor.getGift_status()==1&&Conet.gameInfor.getGift_title()!=null){
				regist_gift_title.setText(Conet.gameInfor.getGift_title());
			}	
		}
	}

	View view;

	@Override
	public void onClick(View v) {
		if (v.getId() == Util.getResID(mActivity, "register_btn", "id")) {
			// The loading dialog opens first, so each early exit in login and the handler's reply
			// can close it.
			dialogShow();
			login();

		}
	}

	private UserDao userDao;

	public void login() {

		// Kept in fields rather than locals because the worker thread and the handler read them
		// after login returns.
		userName = etUserName.getText().toString().trim();
		passWord = etPassWord.getText().toString().trim();

		// Conet.phone keeps the untrimmed text and is left unchanged when the box is blank.
		if (!phoneEdit.getText().toString().trim().equals("")) {
			Conet.phone = phoneEdit.getText().toString();
		}

		if (checkUserInformation()) {
			// When Util.checkInter returns true no request is sent, and the dialog is closed here
			// since no reply will arrive.
			if (Util.checkInter(mActivity, false)) {
				dialogDismiss();
				return;
			}

			// The network call runs off the calling thread, and its results come back only through
			// handler.
			new Thread() {
				public void run() {
					int result = -1;
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("g", "r");
					data.put("gid", Conet.gid);
					data.put("username", userName);
					data.put("password", passWord);
					data.put("qid", Conet.qid);
					data.put("imei", Conet.imei);
					try {
						String str = Util.SplitJointStr(data);
						String strResult = FatherBiz.getString(str, false);
						// If getString returned "-1" after an I/O error, that text is not a JSON
						// object, so getResult yields -1 and the parse below throws, leaving
						// result at -1 for the handler's network-error toast.
						result = FatherBiz.getResult(strResult);

						JSONObject obj;
						try {
							obj = new JSONObject(strResult);
							// a server message is shown to the user as-is
							if (obj.has("msg")) {
								msgStr = obj.getString("msg");
								// Forcing 1 means a reply carrying msg skips the success block
								// below, even when r was 0.
								result = 1;
							}
							if (obj.has("uid")) {
								uid = obj.getString("uid");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Only reached for r == 0 with no msg; the credentials are then written to
						// pfUser with isRemember set.
						if (result == 0) {
							User user = new User(uid, userName, passWord, "",
									1, 0, 1, "", 0);
							Util.saveUserInfor(user, mActivity);
							Util.updataUserLastTime(mActivity, userDao,
									userName, 1);
							Conet.user = user;

							SharedPreferences.Editor editor = MainPagerActivityDialog.pfData
									.edit();
							editor.putInt("newUserIndex", 1);
							// commit blocks until written; here it runs on the worker thread.
							editor.commit();
							SharedPreferences.Editor editoruser = MainPagerActivityDialog.pfUser
									.edit();
							editoruser.putString("userName", userName);
							editoruser.putString("passWord", passWord);
							editoruser.putBoolean("isRemember", true);
							editoruser.commit();

							Util.saveUserInfor(strResult);
						}
						// what 0 selects the registration branch of handleMessage; arg1 carries
						// -1, 0 or 1.
						Message msg = new Message();
						msg.arg1 = result;
						msg.obj = msgStr;
						msg.what = 0;
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				};

			}.start();

		}
	}

	/**
	 * Checks run in order and the first failure wins: name "abc" with password "abc" fails the
	 * equality check, if Util.checkUserName accepts it, before any length check. Each failure
	 * closes the dialog and shows a toast.
	 */
	public boolean checkUserInformation() {
		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToast("用户名不能为空");
			return false;
		} else if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToast("密码不能为空");
			return false;
		}

		else if (!Util.checkUserName(userName)) {
			dialogDismiss();
			showToast("用户名格式不正确");
			return false;
		}

		else if (passWord.equals(userName)) {
			dialogDismiss();
			showToast("用户名与密码不能一致");
			return false;
		} else if (passWord.length() < 6) {
			dialogDismiss();
			showToast("密码长度必须大于6位");
			return false;
		} else if (!Util.checkPassWord(passWord)) {
			dialogDismiss();
			showToast("密码长度必须大于6位,小于20位");
			return false;
		}		
		else if (Conet.userWay == 0&&Conet.nickName.equals("")){
			dialogDismiss();
			showToast("请输入昵称,或随机生成昵称");
			return false;
		} else {
			return true;
		}

	}

	private void showToast(String str) {
		Toast.makeText(mActivity, str, 1000).show();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread creating this object, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogDismiss();
			// -1 is handled here for every what value, before the switch.
			if (msg.arg1 == -1) {
				showToast("网络连接异常");
				return;
			}
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case -1:
					showToast(msg.obj.toString());
					break;
				case 0:
					showToast("注册成功");					
					Conet.userName = userName;
					// Passes Conet's session id and uid, not the uid parsed in login.
					Operate.backListener.loginReback(Conet.session_id, Conet.uid);
					if (mainDialog != null) {
						mainDialog.dismiss();
					}
					break;
				case 1:
					showToast(msg.obj.toString());
					break;
				}
				break;
			case 1:
				switch (msg.arg1) {
				case -1:
					showToast("网络连接异常");
					break;
				}
				break;
			}
		}
	};

	public void dialogShow() {
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog",
				"layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	public void dialogDismiss() {
		// The null check covers login being called without dialogShow.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public View getView() {
		return view;
	}

}
