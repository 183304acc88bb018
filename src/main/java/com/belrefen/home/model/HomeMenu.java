/*
 * Reads one navigation menu item from JSON and exposes it read-only. Missing keys give the
 * org.json defaults.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 功能导航 菜单 也可以增加 首页模块标题
 */
public class HomeMenu {

	private String openUrl;
	private int type;
	private int needLogin;
	private String picUrl;
	private String name;
	private String umengKey;

	public HomeMenu() {
	}

	/**
	 * json must not be null. The display name comes from the icon_name key.
	 */
	public HomeMenu(JSONObject json) {
		openUrl = json.optString("open_url");
		type = json.optInt("type");
		needLogin = json.optInt("need_login");
		picUrl = json.optString("pic_url");
		name = json.optString("icon_name");

		umengKey = json.optString("umeng_key");
	}

	public String getName() {
		return name;
	}

	/**
	 * True only for the value 1, so a missing or other need_login value means no login.
	 */
	public boolean getNeedLogin(){
		return needLogin == 1;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public int getType() {
		return type;
	}

	public String getUmengKey() {
		return umengKey;
	}
}
