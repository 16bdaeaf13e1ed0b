/*
 * Wraps the float window's account and payment server calls. Each request method starts a
 * background thread, sends its fields by POST through getData or as a query string through
 * sendGetRequest, parses the JSON reply and posts exactly one Message to the caller's Handler, so
 * results arrive on the Handler's thread. judgePassInvalid and judgePhoneNumberInvalid run locally
 * and return STRINGVALID or a message text. downLoadData prepares the target path on the calling
 * thread, then streams the file in the background. The only shared state is the public STRINGVALID
 * string.
 */
package com.belvotia.floatwindow.net;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvotia.bean.PayInfobean;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.util.Conet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Returned by both validators on success, and callers compare the result against it. It is
	 * public and not final, so reassigning it changes what both validators return.
	 */
	public static String STRINGVALID = "success";

	/**
	 * 发送手机验证码
	 */
	public static void sendMsage(final String userName,final String phoneNumber,final Handler handler) {
		// The request runs off the calling thread because getData blocks on network I/O, and
		// Android rejects network calls on the main thread. The result comes back only through
		// handler.sendMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://api.platform.example/ucenter/sendsms";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("user", userName),
						new NameValuePair("device", "android"),
						new NameValuePair("phone", phoneNumber)
						};//提交服务器的参数
				
				// getData returns "" on any non-200 status or failure, so the empty branch below
				// covers both an unreachable server and a server error.
				String _response = getData(url,_pair);
				Message msg = new Message();
				msg.what = AccountCenterActivity.HANDLER_BINDMOBILE_GETIDENTIFYCODE;
				try {
					int _strStatus = 0;
					String _strMsg = "";
					// arg1 carries the server status and stays 0 when the status is missing or
					// there is no reply. obj holds failure text only when the reply is empty;
					// otherwise it stays "", because this method does not read a msg field.
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")){
							_strStatus = _obj.getInt("status");
						}
						

					} else {
						_strMsg = "发送验证码失败";
					}
					msg.arg1 = _strStatus;
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 绑定手机
	 * @param userName
	 * @param phoneNumber
	 * @param code
	 * @param handler
	 */
	public static void bingMobile(final String userName,final String phoneNumber,final String code,final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://api.platform.example/ucenter/bindmobile";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("user", userName),
						new NameValuePair("phone", phoneNumber),
						new NameValuePair("device", "android"),
						new NameValuePair("code", code)
						};//提交服务器的参数
				
				String _response = getData(url,_pair);
				Message msg = new Message();
				msg.what = AccountCenterActivity.HANDLER_BINDMOBILE;
				try {
					int _strStatus = 0;
					String _strMsg = "";
					// The status is parsed but not copied into the Message. The handler sees only
					// obj, which holds the server's msg text or the fallback "绑定失败".
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")){
							_strStatus = _obj.getInt("status");
						}
						if(_obj.has("msg")){
							_strMsg = _obj.getString("msg");
						}else{
							_strMsg = "绑定失败";
						}
					Log.e("bind", "_strStatus= "+_strStatus+" _strMsg="+_strMsg+" _response= "+_response);
						

					} else {
						_strMsg = "绑定失败";
					}
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}

		}).start();
	}
	
	/**
	 * 修改密码
	 * @param userName
	 * @param oldPwd
	 * @param newPwd
	 * @param handler
	 */
	public static void changePass(final String userName,final String oldPwd,final String newPwd,final Handler handler){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Follows the same flow as bingMobile, but over https. obj carries the server's
				// msg text or "修改密码失败", and the status is only printed.
				String url = "https://api.platform.example/ucenter/changepass";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("user", userName),
						new NameValuePair("oldpass", oldPwd),
						new NameValuePair("device", "android"),
						new NameValuePair("newpass", newPwd)
						};//提交服务器的参数
				
				String _response = getData(url,_pair);
				Message msg = new Message();
				msg.what = AccountCenterActivity.HANDLER_CHANGEPWD;
				try {
					int _strStatus = 0;
					String _strMsg = "";
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("status")){
							_strStatus = _obj.getInt("status");
						}
						if(_obj.has("msg")){
							_strMsg = _obj.getString("msg");
						}else{
							_strMsg = "修改密码失败";
						}
						
						System.out.println("_strStatus= "+_strStatus+" _strMsg="+_strMsg);
						

					} else {
						_strMsg = "修改密码失败";
					}
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * post请求
	 */
	public static String getData(String url,NameValuePair[] list) {
		System.out.println("url"+url);
		System.out.println("list="+list.toString());
		String result = "";
		String line = "";
		PostMethod postMethod = new PostMethod(url);
		// PostMethod sends the name/value pairs as a form-encoded request body.
		postMethod.setRequestBody(list); // 将表单的值放入postMethod中
		HttpClient httpClient = new HttpClient(); // 执行postMethod
		try {
			// An exception here is only printed, and control falls through to the status check,
			// which decides what is returned.
			httpClient.executeMethod(postMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int state = 0;
		if (postMethod != null) {
			state = postMethod.getStatusCode();
		} else {
			return result;
		}
		// Only a 200 reads the body; any other status returns "". Callers therefore cannot tell a
		// server error from an empty body.
		if (state == HttpURLConnection.HTTP_OK) {
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						postMethod.getResponseBodyAsStream(), "utf-8"));
				// Lines are joined without separators. For example, a body
				// "{\"status\":1,\n\"msg\":\"ok\"}" becomes "{\"status\":1,\"msg\":\"ok\"}", which
				// still parses as JSON because newlines are only whitespace there.
				while ((line = br.readLine()) != null) {
					result = result + line;
				}
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			return "";
		}
		return result;
	}
	
	/**
	 * Builds url?k1=v1&k2=v2 and GETs it with a 10 s connect timeout and a 30 s read timeout. It
	 * returns the body joined without line breaks, or null on any failure.
	 */
	public static String sendGetRequest(String urls, Map<String,String> params) {  
        String result = null;  
        BufferedReader reader = null;  
        HttpURLConnection connection = null;  
        StringBuilder path = new StringBuilder(urls);  
        path.append("?");  
        // Only values pass through Uri.encode; keys are appended as given. For example,
        // {cash:"10", way:"a b"} yields "?cash=10&way=a%20b" in HashMap iteration order. The
        // trailing "&" is then deleted. With an empty map, the deleted character is the "?"
        // itself, leaving the bare URL.
        for (Map.Entry<String,String> entry : params.entrySet()) {  
            path.append(entry.getKey());  
            path.append("=");  
            path.append(Uri.encode(entry.getValue()));  
            path.append("&");  
        }  
        // 删除最后一个&  
        path.deleteCharAt(path.length() - 1);  
        
        try {  
            URL url = new URL(path.toString());  
            connection = (HttpURLConnection) url.openConnection();  
            connection.setConnectTimeout(10000);  
            connection.setReadTimeout(30000);  
            connection.setRequestMethod("GET");  
            // HttpURLConnection's getInputStream throws for error statuses such as 404 or 500, so
            // those end in the catch and return null.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));  
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {  
                String line;  
                while ((line = reader.readLine()) != null) {  
                    // result stays null until the first line arrives, so a 200 with an empty body
                    // also returns null.
                    result = result == null ? line : result + line;  
                }  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
            result = null;  
        } finally {  
            // The disconnect and close run on every path; a failure while closing is only printed.
            if (connection != null)  
                connection.disconnect();  
            if (reader != null) {  
                try {  
                    reader.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return result;  
    } 

	/**
	 * 校验新密码
	 * 
	 * @param userName
	 * @param newPwd
	 * @param oldPwd
	 * @return 合法时返回 STRINGVALID, 否则返回错误提示
	 */
	public static String judgePassInvalid(String userName, String newPwd, String oldPwd) {
		// The checks run in a fixed order and the first failure wins. For example, "_abc" fails
		// the underscore rule before the length rule, and "abc12!" passes the length rule but
		// fails the character rule. A null oldPwd or userName simply never matches in equals.
		if(newPwd == null || "".equals(newPwd)){
			return "密码不能为空";
		}
		if (newPwd.equals(oldPwd)) {
			return "新密码不能与旧密码一致";
		}
		if (newPwd.equals(userName)) {
			return "用户名与密码不能一致";
		}
		Pattern pattern = Pattern.compile("^_.*");
		Matcher matcher = pattern.matcher(newPwd);
		if (matcher.matches()) {
			return "密码不能以“_”开头";
		}
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			return "密码长度必须大于6位,小于20位";
		}
		// The {6,20} quantifier repeats the length bound already checked above, so only the
		// characters can fail at this step.
		pattern = Pattern.compile("[a-zA-Z0-9_]{6,20}");
		matcher = pattern.matcher(newPwd);
		if (!matcher.matches()) {
			return "非法字符";
		}
		return STRINGVALID;
	}

	public static String judgePhoneNumberInvalid(String phoneNumber) {
		if(phoneNumber == null || "".equals(phoneNumber)){
			return "手机号码不能为空";
		}
		// Accepts exactly 11 digits beginning 13, 14, 15, 17 or 18. "13812345678" passes;
		// "16812345678" and the 10-digit "1381234567" fail.
		boolean isPhoneNumber = phoneNumber
				.matches("^(13|14|15|17|18)\\d{9}$");
		if (!isPhoneNumber) {
			return "请输入正确的手机号";
		}
		return STRINGVALID;
	}

	/**
	 * Delivers a Map in msg.obj. "status" is a string, and "rebates" is an ArrayList of Rebate.
	 * "usable_coupon" is an int converted to a string, and "coupon" and "money" are strings. Each
	 * key except status is present only when the reply has it.
	 */
	public static void getPlatformCoin(final String uid, final String sid,final String cash, final Handler handler,final int msgWhat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> _objRes = new HashMap<String, Object>();
				// Preset so that an empty or failed reply still delivers a map whose status is
				// "0".
				_objRes.put("status", "0");
				String _url = "https://api.platform.example/wallet/mMoney";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("uid", uid),
						new NameValuePair("sid", sid),
						new NameValuePair("cash", cash),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("device", "android") };// 提交服务器的参数
				String _response = HttpUtil.getData(_url, _pair);
				Message msg = new Message();
				msg.what = msgWhat;
				try {
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if (_obj.has("status")) {
							_objRes.put("status",
									_obj.getInt("status") + "");
						}
						if (_obj.has("rebates")) {
							JSONArray array = _obj.getJSONArray("rebates");
							ArrayList<Rebate> mRebate = parseList(array);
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
					}
					msg.obj = _objRes;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Uses GET through sendGetRequest instead of POST. The results travel in the Message's data
	 * Bundle under "url" and "orderid", and a key absent from the reply is stored as null.
	 */
	public static void getEpayUrl(final String name,final String phone,final String cash,final String way,final Handler handler,final int msgWhat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String objRes = null;
				String orderid = null;
			String url = "https://api.platform.example/yeewallet/wapSubmitOrder";
				Map<String, String> parm = new HashMap<String, String>();
				parm.put("to_username", name);
				parm.put("phone", phone);
				parm.put("cash", cash);
				parm.put("way", way);
				parm.put("device", "android");
				String _response = sendGetRequest(url, parm);
				Message msg = new Message();
				msg.what = msgWhat;
				try {
					// An empty or failed reply sends the Message with no data set, so the handler
					// reads an empty Bundle.
					if (_response != null && !"".equals(_response)) {
						JSONObject _obj = new JSONObject(_response);
						if (_obj.has("url")) {
							objRes = _obj.getString("url");
						}
						if(_obj.has("orderid")){
							orderid=_obj.getString("orderid");
						}
						Bundle b=new Bundle();
						b.putString("url", objRes);
						b.putString("orderid", orderid);
						msg.setData(b);

					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Copies each field present in the reply onto a PayInfobean through its setter and delivers
	 * the bean in msg.obj. "money" takes priority over "cash". obj is null when the reply is empty
	 * or the JSON is malformed.
	 */
	public static void getAlipayUrl(final String name,final String phone,final String cash,final String way,final Handler handler,final int msgWhat) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String objRes = null;
			String url = "https://api.platform.example/wallet/mPay";
				PayInfobean _payInfobean = null;
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("to_username", name),
						new NameValuePair("phone", phone),
						new NameValuePair("cash", cash),
						new NameValuePair("device", "android"),
						new NameValuePair("way",way) };// 提交服务器的参数
				String _response = HttpUtil.getData(url, _pair);
				Message msg = new Message();
				msg.what = msgWhat;
				try {
					if (_response != null && !"".equals(_response)) {
						_payInfobean = new PayInfobean();
						JSONObject _obj = new JSONObject(_response);
						if(_obj.has("orderid")){
							_payInfobean.setOrderid(_obj.getString("orderid"));
						}
						if(_obj.has("to_username")){
							_payInfobean.setTo_username(_obj.getString("to_username"));
						}
						if(_obj.has("to_uid")){
							_payInfobean.setTo_uid(_obj.getString("to_uid"));
						}
						if(_obj.has("money")){
							// A non-numeric money, cash or server_id throws JSONException, which
							// abandons the whole bean and leaves msg.obj null.
							_payInfobean.setCash(_obj.getDouble("money"));
						}else if(_obj.has("cash")){
							_payInfobean.setCash(_obj.getDouble("cash"));
						}
						
						if(_obj.has("game_id")){
							_payInfobean.setGame_id(_obj.getString("game_id"));
						}
						if(_obj.has("game_name")){
							_payInfobean.setGame_name(_obj.getString("game_name"));
						}
						if(_obj.has("server_id")){
							_payInfobean.setServer_id(_obj.getInt("server_id"));
						}
						if(_obj.has("server_name")){
							_payInfobean.setServer_name(_obj.getString("server_name"));
						}
						if(_obj.has("rolename")){
							_payInfobean.setRolename(_obj.getString("rolename"));
						}
						if(_obj.has("way")){
							_payInfobean.setWay(_obj.getString("way"));
						}
						if(_obj.has("way_name")){
							_payInfobean.setWay_name(_obj.getString("way_name"));
						}
						if(_obj.has("currency")){
							_payInfobean.setCurrency(_obj.getString("currency"));
						}
						if(_obj.has("sn")){
							_payInfobean.setSn(_obj.getString("sn"));
						}
						if(_obj.has("pass")){
							_payInfobean.setPass(_obj.getString("pass"));
						}
						if(_obj.has("msg")){
							_payInfobean.setMsg(_obj.getString("msg"));
						}
						if(_obj.has("phone")){
							_payInfobean.setPhone(_obj.getString("phone"));
						}
						if(_obj.has("notify_url")){
							_payInfobean.setNotify_url(_obj.getString("notify_url"));
						}
						if(_obj.has("partner")){
							_payInfobean.setPartner(_obj.getString("partner"));
						}
						if(_obj.has("seller_id")){
							_payInfobean.setSeller_id(_obj.getString("seller_id"));
						}
						if(_obj.has("show_url")){
							_payInfobean.setShowurl(_obj.getString("show_url"));
						}
						if(_obj.has("subject")){
							// An empty subject is rebuilt from the game name, server name, "充值",
							// getAmount() and currency. Those fields must be parsed first, so this
							// block has to stay after their setters.
							if(_obj.getString("subject").equals("")){
								_payInfobean.setSubject(_payInfobean.getGame_name()+
										_payInfobean.getServer_name()+"充值"+_payInfobean.getAmount()+
										_payInfobean.getCurrency());
							}else{
								_payInfobean.setSubject(_obj.getString("subject"));
							}
						}
						if(_obj.has("body")){
							// An empty body is replaced with the literal "nothing".
							if(_obj.getString("body").equals("")){
								_payInfobean.setBody("nothing");
							}else{
							_payInfobean.setBody(_obj.getString("body"));
							}
						}
					}
					msg.obj = _payInfobean;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 * @param handler
	 * @param what
	 * @param newFilename
	 */
	public static void downLoadData(final String urlStr,final Handler handler,final int what,final String newFilename) {

		// Runs on the caller's thread before the download starts. An existing file is deleted;
		// otherwise the parent directories are created. newFilename must contain "/", because
		// lastIndexOf returning -1 makes substring throw here.
		File file = new File(newFilename);
		/** 文件存在就删除 **/
		if (file.exists()) {
			/** 删除 **/
			file.delete();
		} else {
			File temp = new File(newFilename.substring(0,
					newFilename.lastIndexOf("/")));
			if (!temp.exists()) {
				temp.mkdirs();
			}
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// arg1 is 1 when the copy completes and 0 on any exception. The content length is
				// only logged.
				msg.what = what;
				try {
					URL url = new URL(urlStr);
					URLConnection con = url.openConnection();
					int contentLength = con.getContentLength();
					System.out.println("长度 :" + contentLength);
					InputStream is = con.getInputStream();
					// Copies the stream in 1024-byte chunks. FileOutputStream creates the target
					// file, or truncates it if it exists.
					byte[] bs = new byte[1024];
					int len = 0;
					OutputStream os = new FileOutputStream(newFilename);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					msg.arg1 = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.arg1 = 0;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Turns each element into a Rebate, filling min, max and rebate when present and leaving the
	 * Rebate defaults otherwise. An empty array gives an empty list.
	 */
	public static ArrayList<Rebate> parseList(JSONArray array) {
		ArrayList<Rebate> _rebateList = new ArrayList<Rebate>();
		JSONObject obj;
		int len = array.length();
		for (int i = 0; i < len; i++) {
			obj = (JSONObject) array.opt(i);
			try {
				Rebate _rebate = new Rebate();
				if(obj.has("min")){
					_rebate.min = obj.getInt("min");
				}
				if(obj.has("max")){
					_rebate.max = obj.getInt("max");
				}
				if(obj.has("rebate")){
					_rebate.rebate = obj.getInt("rebate");
				}

				_rebateList.add(_rebate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return _rebateList;
	}

}
