/*
 * Static, process-wide state that the platform code reads and writes between screens: game
 * identity, the logged-in user and stored accounts, the current payment, and fixed tables of card
 * carriers and face values. Nothing here is synchronised or reset on its own, so each flow must
 * overwrite what it needs. The tests clear the user and game fields by hand before each case.
 */
package com.belvotia.util;

import com.belvotia.bean.GameInfor;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.util.Rebate;

import java.util.ArrayList;

/**
 * 平台的全局状态和常量
 */
public class Conet {

	/** 平台接口地址 */
	public static final String TerraceUrl = "http://api.platform.example/sdk/index";

	// 游戏信息
	public static String gid = "";
	/**
	 * Channel id; InitTest expects it to hold the manifest value after Operate.init.
	 */
	public static String qid = "";
	public static String packageName = "";
	public static String mainActivity = "";
	/**
	 * Null until Operate.init succeeds; the tests wait for it to become non-null.
	 */
	public static GameInfor gameInfor;
	public static GameTerraceInfor terraceInfor;
	public static String gamedata = "";
	public static OperateGame operateGame;

	// 用户信息
	public static User user;
	/**
	 * Replaced as a whole by Util.GetUsersData and Util.updataUserState with the accounts read
	 * from UserDao.
	 */
	public static ArrayList<User> usersData = new ArrayList<User>();
	public static String uid = "";
	public static String session_id = "";
	public static String userName = "";
	/**
	 * Must be non-empty when userWay is 0, or registration is refused with a nickname toast.
	 */
	public static String nickName = "";
	/** 0 用昵称代替用户名 */
	public static int userWay = 1;
	public static String phone = "";
	public static String phonenumber = "";
	public static String imei = "";
	public static String ip = "";
	public static int isFirstIndex = 0;

	// 支付信息
	public static int sid;
	public static String server_name = "";
	public static String extra = "";
	public static int money;
	public static int mMoney;
	public static int mReDiscount = 10;
	public static boolean is_discount = false;
	public static ArrayList<Rebate> mRebateList;
	/**
	 * Amounts are kept as decimal strings, with "0" as the default.
	 */
	public static String mStatus = "0";
	public static String WallMoney = "0";
	public static String coupon = "0";
	public static String platAvailableMoney = "0";
	public static boolean usePlatAvailable = false;
	public static int rebate;
	public static int taskIndex = 0;

	// 手机卡
	public static final String[] CARRIEROPERATOR = { "神州行", "中国联通", "中国电信" };
	/**
	 * Same length and order as CARRIEROPERATOR, so code that pairs the two by index relies on them
	 * staying aligned.
	 */
	public static final String[] PHONECARRIER = { "SZX", "UNICOM", "TELECOM" };
	public static final String[] ZGYDVALUES = { "10", "20", "30", "50", "100", "300", "500" };
	public static final String[] ZGLTVALUES = { "20", "30", "50", "100", "300", "500" };
	public static final String[] ZGDXVALUES = { "20", "30", "50", "100" };

	// 游戏卡
	public static final String[] GAMECARD = { "盛大卡", "骏网一卡通", "征途卡", "Q币卡", "久游一卡通", "易宝e卡通",
			"网易一卡通", "完美一卡通", "搜狐一卡通", "天下通一卡通", "纵游一卡通", "天宏一卡通" };
	/**
	 * Twelve codes in the same order as the twelve GAMECARD names; keep both arrays in step when
	 * editing.
	 */
	public static final String[] GAMECARDCARRIER = { "SNDACARD", "JUNNET", "ZHENGTU", "QQCARD", "JIUYOU", "YPCARD",
			"NETEASE", "WANMEI", "SOHU", "TIANXIA", "ZONGYOU", "TIANHONG" };
	/**
	 * Face values as strings, one array per card kind.
	 */
	public static final String[] SHENGDAVALUES = { "10", "30", "50", "100" };
	public static final String[] JUNWANGVALUES = { "10", "20", "30", "50", "100" };
	public static final String[] ZHENGTUVALUES = { "10", "20", "30", "50", "100" };
	public static final String[] QBIVALUES = { "5", "10", "15", "30", "60", "100" };
	public static final String[] JIUYOUVALUES = { "5", "10", "30", "50" };
	public static final String[] YIBAOVALUES = { "10", "30", "50", "100" };
	public static final String[] WANGYIVALUES = { "10", "15", "30", "50" };
	public static final String[] WANMEIVALUES = { "15", "30", "50", "100" };
	public static final String[] SOUHUVALUES = { "5", "10", "15", "30", "50" };
	public static final String[] ZONGYOUVALUES = { "10", "15", "30", "50", "100" };
	public static final String[] TIANHONGVALUES = { "10", "20", "30", "50", "100" };
}
