/*
 * Holds one live-broadcast entry parsed from a JSON object: title, id, start and end timestamps
 * and display times, live and replay links, the reservation flag and optional teacher details.
 * Values are read through getters; only date, id and the reservation flag can be changed
 * afterwards.
 */
package com.belrefen.home.model;

import org.json.JSONObject;

/**
 * 直播bean
 */
public class LiveBean {
	/**
	 * Matches the isSub value that getIsSub() treats as reserved.
	 */
	public static final int GLIVE_IS_ORDER = 1;// 已预约
	private String date;
	private String title;
	private long gliveId;
	private long startTimeStamp;
	private long endTimeStamp;
	private String sTime;
	private String eTime;
	private String showUrl;// 直播链接
	private String backUrl;// 回放链接
	private int isSub;// 是否预约 0未约 1已约

	private String teacherName;// 老师姓名
	private String introduce;// 老师介绍
	private String teacherWXCode;// 老师帐号
	private String teacherPhotoUrl;// 老师头像


	public LiveBean() {
	}

	/**
	 * date is not read here and stays null until setDate is called; missing keys give empty
	 * strings or 0.
	 */
	public LiveBean(JSONObject obj) {
		title = obj.optString("title");
		gliveId = obj.optLong("glive_id");
		startTimeStamp = obj.optLong("start_timestamp");
		endTimeStamp = obj.optLong("end_timestamp");
		sTime = obj.optString("s_time");
		eTime = obj.optString("e_time");
		showUrl = obj.optString("show_url");
		backUrl = obj.optString("back_url");
		setIsSub(obj.optInt("issub") );

		// If "teacher_info" is absent, the four teacher fields stay null.
		JSONObject t = obj.optJSONObject("teacher_info");
		if (null != t) {
			teacherName = t.optString("name");
			introduce = t.optString("introduce");
			teacherWXCode = t.optString("wxcode");
			teacherPhotoUrl = t.optString("head_url");
		}
	}



	public String getBackUrl() {
		return backUrl;
	}

	public String getDate() {
		return date;
	}

	public long getEndTimeStamp() {
		return endTimeStamp;
	}

	public long getGliveId() {
		return gliveId;
	}

	public String getIntroduce() {
		return introduce;
	}

	/**
	 * Any value other than 1, including a missing "issub" parsed as 0, reads as not reserved.
	 */
	public boolean getIsSub() {
		return isSub == 1;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public long getStartTimeStamp() {
		return startTimeStamp;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherPhotoUrl() {
		return teacherPhotoUrl;
	}

	public String getTeacherWXCode() {
		return teacherWXCode;
	}

	public String getTitle() {
		return title;
	}

	public String geteTime() {
		return eTime;
	}

	public String getsTime() {
		return sTime;
	}



	public void setDate(String date) {
		this.date = date;
	}

	public void setGliveId(long gliveId) {
		this.gliveId = gliveId;
	}

	public void setIsSub(int issub) {
		isSub = issub;
	}

}
