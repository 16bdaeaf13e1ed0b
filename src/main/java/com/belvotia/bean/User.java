/*
 * One saved account in the form UserDao stores it. The full constructor takes its fields in the
 * order UserDao.toUser reads the columns. Only password, state and lastTime can change afterwards.
 */
package com.belvotia.bean;

/** 本地保存的账号 */
public class User {

	private String uid;
	private String username;
	private String password;
	private String nickname;
	/** 1 普通账号，0 快速注册的账号 */
	private int type;
	/**
	 * A flag separate from type; UserDao stores it in the is_quick column.
	 */
	private int isQuick;
	/** 1 记住密码 */
	private int state;
	private String phone;
	/**
	 * UserDao.findAll sorts on this value descending, so a larger value lists the account first.
	 */
	private int lastTime;

	public User() {
	}

	public User(String uid, String username, String password, String nickname, int type, int isQuick, int state,
			String phone, int lastTime) {
		this.uid = uid;
		this.username = username;
		this.password = password;
		this.nickname = nickname;
		this.type = type;
		this.isQuick = isQuick;
		this.state = state;
		this.phone = phone;
		this.lastTime = lastTime;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getType() {
		return type;
	}

	public int getIsQuick() {
		return isQuick;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPhone() {
		return phone;
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}
}
