/*
 * Holds one recommended item parsed from a JSON object: title, image and link URLs, subject, an
 * event id and a start time. Its type field says what kind of item it is, and TYPE_ZB is the value
 * compared against it.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * 推荐视频
 */
public class Recommend {
	/**
	 * 直播
	 */
	public static final int TYPE_ZB = 3;
	
	private String title;
	private int    type;
	private String picUrl;
	private int    subjectId;
	private String linkUrl;
	private int    eventId;
	private long startTime;


	public int getEventId() {
		return eventId;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public long getStartTime(){
		return startTime;
	}
	public int getSubjectId() {
		return subjectId;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public void setEventId(int eventId) {
		this.eventId = eventId;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Recommend() {
		super();
	}
	
	/**
	 * Key names differ from field names: "ad_type" fills type and "ad_type_id" fills eventId.
	 * Missing keys leave strings "" and numbers 0, since only opt getters are used.
	 */
	public Recommend(JSONObject jo) {
		title = jo.optString("title");
		type = jo.optInt("ad_type");
		picUrl = jo.optString("picurl");
		subjectId = jo.optInt("subject_id");
		linkUrl = jo.optString("linkurl");
		eventId = jo.optInt("ad_type_id");
		startTime = jo.optLong("starttime");
	}
}
