/*
 * Plain holder for the game's settings as filled in by GameInforBiz; it does no parsing or
 * checking of its own.
 */
package com.belvotia.bean;

/** 游戏资料 */
public class GameInfor {

	/**
	 * Numeric fields stay 0 when GameInforBiz finds no key, since optInt falls back to 0.
	 */
	private int status;
	/**
	 * title, notice, gift_title and url are null when their key is absent, because GameInforBiz
	 * reads them with a null fallback. The other string fields get an empty string instead.
	 */
	private String title;
	private String notice;
	private int gift_status;
	private String gift_title;
	private String url;
	/**
	 * Starts as an empty string, so getDiscount is non-null even on an object that GameInforBiz
	 * returned early because the reply had no data object.
	 */
	private String discount = "";
	/**
	 * 0 on a fresh object, but GameInforBiz stores 1 when the reply omits exchange.
	 */
	private int exchange;
	private String currency;
	/**
	 * Also starts empty, like discount, for the same early-return case.
	 */
	private String cheapTips = "";
	private int shareType;
	private String shareText;
	private String shareImage;
	private int appmarketStatus;
	private String appmarket_url;
	private String label;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public int getGift_status() {
		return gift_status;
	}

	public void setGift_status(int gift_status) {
		this.gift_status = gift_status;
	}

	public String getGift_title() {
		return gift_title;
	}

	public void setGift_title(String gift_title) {
		this.gift_title = gift_title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getExchange() {
		return exchange;
	}

	public void setExchange(int exchange) {
		this.exchange = exchange;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCheapTips() {
		return cheapTips;
	}

	public void setCheapTips(String cheapTips) {
		this.cheapTips = cheapTips;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public String getShareImage() {
		return shareImage;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public int getAppmarketStatus() {
		return appmarketStatus;
	}

	public void setAppmarketStatus(int appmarketStatus) {
		this.appmarketStatus = appmarketStatus;
	}

	public String getAppmarket_url() {
		return appmarket_url;
	}

	public void setAppmarket_url(String appmarket_url) {
		this.appmarket_url = appmarket_url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
