/*
 * Static helpers the platform screens share: resource and manifest lookups, form-encoding of
 * request parameters, account storage through UserDao mirrored into Conet, and connectivity and
 * input checks. The account helpers need an order: GetUsersData sets the shared mUserDao that
 * saveUserInfor(String) depends on. The updata methods write through the caller's UserDao, and
 * some of them then reload Conet.usersData.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Set only by GetUsersData, directly or through updataUserLastTime; saveUserInfor(String)
	 * needs it set.
	 */
	private static UserDao mUserDao;

	/** 按名字查找资源id */
	public static int getResID(Context context, String name, String type) {
		// Looks a resource up by name at run time; getIdentifier returns 0 when no such resource
		// exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 读取AndroidManifest.xml中的meta-data，没有时返回默认值 */
	public static String getXmlData(Context context, String name, int defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data values may be numbers, so toString turns them into text. A missing key or
			// package falls through to the default, so getXmlData(ctx, "none", 0) gives "0".
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(defValue);
	}

	/** 初始化设备信息 */
	public static void init(SharedPreferences pfUser, Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null) {
			Conet.imei = androidId;
		}
	}

	/** 拼接请求参数 */
	public static String SplitJointStr(HashMap<String, String> data) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Only values are URL-encoded, so {g=l, name=a b} becomes g=l&name=a+b, in HashMap's
			// unspecified order.
			sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/** 账号保存到本地数据库 */
	public static void saveUserInfor(User user, Context context) {
		UserDao dao = new UserDao(context);
		user.setLastTime((int) (System.currentTimeMillis() / 1000));
		// The username is the key: an existing row is updated, otherwise a new one is added.
		if (dao.find(user.getUsername()) == null) {
			dao.add(user);
		} else {
			dao.update(user);
		}
	}

	/** 保存登录返回的用户信息 */
	public static void saveUserInfor(String reply) {
		try {
			JSONObject obj = new JSONObject(reply);
			Conet.uid = obj.getString("uid");
			Conet.session_id = obj.getString("session_id");
			User user = mUserDao.find(URLDecoder.decode(obj.getString("username"), "UTF-8"));
			// uid and session_id are set even for an unknown account. Conet.user changes only when
			// the decoded username is already stored, which is why callers save the User first.
			if (user != null) {
				Conet.user = user;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取本地保存的账号 */
	public static void GetUsersData(Context context) {
		mUserDao = new UserDao(context);
		Conet.usersData = mUserDao.findAll();
	}

	/** 本地已有该账号时更新登录时间和记住密码状态，返回是否为本地账号 */
	public static boolean updataUserLastTime(Context context, UserDao userDao, String userName, int isRb) {
		User user = userDao.find(userName);
		if (user == null) {
			return false;
		}
		user.setLastTime((int) (System.currentTimeMillis() / 1000));
		user.setState(isRb);
		userDao.update(user);
		// Reloads Conet.usersData and also replaces mUserDao with a new DAO on context.
		GetUsersData(context);
		return true;
	}

	public static void updataUserPassword(UserDao userDao, String userName, String passWord) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setPassword(passWord);
			userDao.update(user);
		}
	}

	/** 更新记住密码状态 */
	public static void updataUserState(UserDao userDao, String userName, int state) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setState(state);
			userDao.update(user);
			// Reloads the shared list through the caller's DAO and leaves mUserDao as it was.
			Conet.usersData = userDao.findAll();
		}
	}

	/** 没有网络时返回true */
	public static boolean checkInter(Context context, boolean quiet) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return false;
		}
		// quiet suppresses the 网络连接异常 toast for callers that only need the answer.
		if (!quiet) {
			Toast(context, "网络连接异常");
		}
		return true;
	}

	/** 用户名：字母开头，4到20位字母、数字或下划线 */
	public static boolean checkUserName(String userName) {
		// One letter, then 3 to 19 word characters: abcd passes, while abc, _abcd and any
		// 21-character name fail.
		return userName.matches("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");
	}

	/** 密码：6到20位字母、数字或下划线 */
	public static boolean checkPassWord(String passWord) {
		return passWord.matches("^[a-zA-Z0-9_]{6,20}$");
	}

	public static void Toast(Context context, String msg) {
		android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
	}

	/** 把服务器文本中的\n换成换行 */
	public static String formatString(String str) {
		// Replaces the two-character sequence backslash n, not real newlines, so a\nb as sent
		// becomes two lines.
		return str.replace("\\n", "\n");
	}
}
