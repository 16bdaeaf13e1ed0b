/*
 * A mutable, serializable data holder with no logic of its own: each value goes in through its
 * setter and comes out of its getter unchanged, with no validation, no shared state and no
 * required order of calls.
 */
package com.belvotia.util;

import java.io.Serializable;

public class GameTerraceInfor implements Serializable {

	/**
	 * A fixed serialVersionUID keeps streams written before a compatible field change readable;
	 * changing this number makes older serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3950022395953162901L;
	/**
	 * Both int ids default to 0 until set, so 0 cannot be told apart from "never assigned".
	 */
	private int id;
	private int pid;
	/**
	 * These string fields start as null, unlike the group below that starts as empty strings, so
	 * callers must null-check them on a fresh instance.
	 */
	private String p_app_url;
	private String p_pay_url;
	private String p_message_url;
	private String p_name;
	private String p_name_english;
	private String p_icon_name; 
	private String p_kf_qq;
	private String p_kf_tel;
	/**
	 * Kept as plain int with no unit conversion; both default to 0 and are never updated
	 * automatically by the setters.
	 */
	private int create_time;
	private int update_time; 
	private int p_message_port;
	/**
	 * These start as empty strings, so an unset instance returns "" rather than null from their
	 * getters; a setter can still store null.
	 */
	private String p_game_g_url="";
	private String p_game_l_url="";
	private String p_game_x_url="";
	private String p_game_h_url="";
	private String p_game_more_url="";
	private String p_pic_path="";
	
	public String getP_pic_path() {
		return p_pic_path;
	}

	/**
	 * Like every setter here, stores the argument as given, with no trimming, null check or
	 * copying.
	 */
	public void setP_pic_path(String p_pic_path) {
		this.p_pic_path = p_pic_path;
	}

	public String getP_game_g_url() {
		return p_game_g_url;
	}

	public void setP_game_g_url(String p_game_g_url) {
		this.p_game_g_url = p_game_g_url;
	}

	public String getP_game_l_url() {
		return p_game_l_url;
	}

	public void setP_game_l_url(String p_game_l_url) {
		this.p_game_l_url = p_game_l_url;
	}

	public String getP_game_x_url() {
		return p_game_x_url;
	}

	public void setP_game_x_url(String p_game_x_url) {
		this.p_game_x_url = p_game_x_url;
	}

	public String getP_game_h_url() {
		return p_game_h_url;
	}

	public void setP_game_h_url(String p_game_h_url) {
		this.p_game_h_url = p_game_h_url;
	}

	public String getP_game_more_url() {
		return p_game_more_url;
	}

	public void setP_game_more_url(String p_game_more_url) {
		this.p_game_more_url = p_game_more_url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getP_app_url() {
		return p_app_url;
	}

	public void setP_app_url(String p_app_url) {
		this.p_app_url = p_app_url;
	}

	public String getP_pay_url() {
		return p_pay_url;
	}

	public void setP_pay_url(String p_pay_url) {
		this.p_pay_url = p_pay_url;
	}

	public String getP_message_url() {
		return p_message_url;
	}

	public void setP_message_url(String p_message_url) {
		this.p_message_url = p_message_url;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getP_name_english() {
		return p_name_english;
	}

	public void setP_name_english(String p_name_english) {
		this.p_name_english = p_name_english;
	}

	public String getP_icon_name() {
		return p_icon_name;
	}

	public void setP_icon_name(String p_icon_name) {
		this.p_icon_name = p_icon_name;
	}

	public String getP_kf_qq() {
		return p_kf_qq;
	}

	public void setP_kf_qq(String p_kf_qq) {
		this.p_kf_qq = p_kf_qq;
	}

	public String getP_kf_tel() {
		return p_kf_tel;
	}

	public void setP_kf_tel(String p_kf_tel) {
		this.p_kf_tel = p_kf_tel;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public int getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(int update_time) {
		this.update_time = update_time;
	}

	public int getP_message_port() {
		return p_message_port;
	}

	/**
	 * No range check is applied, so negative or out-of-range port numbers are kept as passed; the
	 * default is 0.
	 */
	public void setP_message_port(int p_message_port) {
		this.p_message_port = p_message_port;
	}

	 
	
	 
    
}
