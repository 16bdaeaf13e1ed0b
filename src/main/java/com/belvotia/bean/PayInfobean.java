/*
 * Plain holder for one order's fields, with no logic. Strings are null and numbers 0 until set.
 * Values arrive through the setters one by one and nothing checks them.
 */
package com.belvotia.bean;

/** 支付下单返回的订单信息 */
public class PayInfobean {

	private String orderid;
	private String to_username;
	private String to_uid;
	/**
	 * cash is a double while amount is an int. If cash is passed as Alipay.getOrderInfo's price, a
	 * cash of 6 appears as total_fee="6.0", because StringBuilder formats doubles that way.
	 */
	private double cash;
	private int amount;
	private String game_id;
	private String game_name;
	private int server_id;
	private String server_name;
	private String rolename;
	private String way;
	private String way_name;
	private String currency;
	private String sn;
	private String pass;
	private String msg;
	private String phone;
	/**
	 * notify_url, partner, seller_id, showurl, subject and body each match a parameter of
	 * Alipay.getOrderInfo by name. That method quotes values into the order string as they are and
	 * writes a null as the text null.
	 */
	private String notify_url;
	private String partner;
	private String seller_id;
	private String showurl;
	/**
	 * Stays 0.0 unless set; nothing in this class derives it from cash.
	 */
	private double discountMoney;
	private String subject;
	private String body;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setTo_username(String to_username) {
		this.to_username = to_username;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public double getCash() {
		return cash;
	}

	public void setCash(double cash) {
		this.cash = cash;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public void setWay_name(String way_name) {
		this.way_name = way_name;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getShowurl() {
		return showurl;
	}

	public void setShowurl(String showurl) {
		this.showurl = showurl;
	}

	public double getDiscountMoney() {
		return discountMoney;
	}

	public void setDiscountMoney(double discountMoney) {
		this.discountMoney = discountMoney;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
