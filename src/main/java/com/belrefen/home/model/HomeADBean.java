/*
 * Plain holder for one home-page ad, with fields read and written through accessors named after
 * the snake_case fields. It has no constructor logic, so unset ints stay 0 and unset strings stay
 * null. The TYPE_ constants give names to the values of the type field.
 */
package com.belrefen.home.model;

public class HomeADBean {
	private int id;         //ID
	private int project_id; //	项目ID
	private int position_id;//	位置ID
	private String ad_row_id;//	ad_row表ID
	private String title;    //标题
	private String url;      //链接
	private String subject_ids;//	科目IDs
	private String pic_url;   //	图片链接
	private String pic_name;  //	图片名称
	private int type;         //	类型 1:图片 2:打开网页 3:打开小程序 4:打开App 5:开发课程 6:开发试卷
	/**
	 * Integer flag, kept as an int rather than a boolean.
	 */
	private int isurl;        //是否有链接
	private int action_id;    //			打开课程：课程ID/打开试卷：试卷ID/打开网页||打开小程序：小程序链接/ ...

	private String summary;   //	简介
	private String bg_color;   //	背景颜色
	private String app_id;      //跳转网页or小程序来源
	/**
	 * Compared as a string, "1" or "0", not as a number.
	 */
	private String need_login; //是否需要前置登录 --1 需要，0不需要

	//type  type_2打开网页,3打开小程序，4打开App(动作), 5打开课程 6打开试卷  16 优dock 17题库

	public static final int TYPE_PIC = 1;
	/**
	 * Values for the type field. TYPE_LIVE, TYPE_EXERCISE_CAMP and TYPE_MOVIE_ACTIVITY are extra
	 * to the list in the type comment, and there is no code 20.
	 */
	public static final int TYPE_OPEN_WEB =2;
	public static final int TYPE_OPEN_WX_SMALL = 3;
	public static final int TYPE_OPEN_APP = 4;
	public static final int TYPE_OPEN_COURSE = 5;
	public static final int TYPE_OPEN_PAPER = 6;
	public static final int TYPE_UDESK = 16;
	public static final int TYPE_TIKU = 17;
	public static final int TYPE_LIVE = 18;
	public static final int TYPE_EXERCISE_CAMP = 19;
	public static final int TYPE_MOVIE_ACTIVITY = 21;

	/**
	 * action_id is an int even for types whose comment describes a link, so such values cannot be
	 * stored here as text.
	 */
	public int getAction_id() {
		return action_id;
	}

	public String getAd_row_id() {
		return ad_row_id;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getBg_color() {
		return bg_color;
	}

	public int getId() {
		return id;
	}

	public int getIsurl() {
		return isurl;
	}

	public String getNeed_login() {
		return need_login;
	}

	public String getPic_name() {
		return pic_name;
	}

	public String getPic_url() {
		return pic_url;
	}

	public int getPosition_id() {
		return position_id;
	}

	public int getProject_id() {
		return project_id;
	}

	public String getSubject_ids() {
		return subject_ids;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setAction_id(int action_id) {
		this.action_id = action_id;
	}

	public void setAd_row_id(String ad_row_id) {
		this.ad_row_id = ad_row_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsurl(int isurl) {
		this.isurl = isurl;
	}

	public void setNeed_login(String need_login) {
		this.need_login = need_login;
	}

	public void setPic_name(String pic_name) {
		this.pic_name = pic_name;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPosition_id(int position_id) {
		this.position_id = position_id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public void setSubject_ids(String subject_ids) {
		this.subject_ids = subject_ids;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}


}
