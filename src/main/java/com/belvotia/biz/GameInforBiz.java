/*
 * Turns the server's JSON reply into a GameInfor. As side effects, it stores the raw data object
 * and the discount flag in Conet and, when present, the platform details as Conet.terraceInfor. A
 * JSON error is printed and the partly filled object is returned instead of an exception.
 */
package com.belvotia.biz;

import com.belvotia.bean.GameInfor;
import com.belvotia.util.Conet;
import com.belvotia.util.GameTerraceInfor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析游戏资料：data 为游戏的资料，terrace 为平台的资料
 */
public class GameInforBiz {

	public GameInfor getGameInformation(String reply) {
		GameInfor infor = new GameInfor();
		try {
			JSONObject obj = new JSONObject(reply);
			JSONObject data = obj.optJSONObject("data");
			if (data == null) {
				// No data object means an empty GameInfor, and Conet is left untouched.
				return infor;
			}
			Conet.gamedata = data.toString();
			// Only exactly 1 turns discounts on; a missing key or any other number gives false.
			Conet.is_discount = data.optInt("is_discount") == 1;
			infor.setStatus(data.optInt("status"));
			infor.setTitle(data.optString("title", null));
			infor.setNotice(data.optString("notice", null));
			infor.setGift_status(data.optInt("gift_status"));
			infor.setGift_title(data.optString("gift_title", null));
			infor.setUrl(data.optString("url", null));
			infor.setDiscount(data.optString("discount"));
			// An absent exchange becomes 1: for example, {"data":{}} gives exchange 1 but status
			// 0.
			infor.setExchange(data.optInt("exchange", 1));
			infor.setCurrency(data.optString("currency"));
			infor.setCheapTips(data.optString("cheap_tips"));
			infor.setShareType(data.optInt("share_type"));
			infor.setShareText(data.optString("share_text"));
			infor.setShareImage(data.optString("share_image"));
			infor.setAppmarketStatus(data.optInt("appmarket_status"));
			infor.setAppmarket_url(data.optString("appmarket_url"));
			infor.setLabel(data.optString("label"));

			JSONObject terrace = obj.optJSONObject("terrace");
			// Without terrace, the earlier Conet.terraceInfor stays in place.
			if (terrace != null) {
				GameTerraceInfor terraceInfor = new GameTerraceInfor();
				terraceInfor.setP_name(terrace.optString("p_name"));
				terraceInfor.setP_kf_qq(terrace.optString("p_kf_qq"));
				terraceInfor.setP_kf_tel(terrace.optString("p_kf_tel"));
				terraceInfor.setP_game_l_url(terrace.optString("p_game_l_url"));
				terraceInfor.setP_game_g_url(terrace.optString("p_game_g_url"));
				Conet.terraceInfor = terraceInfor;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infor;
	}
}
