/*
 * Holds one lesson comment parsed from JSON: nickname, avatar URL, time, content and star count.
 */
package com.belrefen.course.model;

import org.json.JSONObject;

/**
 * description 小节评论model
 */
public class CourseComment {

	private String userName;
	
	private String userPhotoUrl;
	
	private long time;
	
	private String content;
	
	private int starNum;
	
	public CourseComment(JSONObject jo){
		userName = jo.optString("nickname");
		userPhotoUrl = jo.optString("headurl");
		// time is read from the "regdate" key as a long and is 0 when that key is missing.
		time = jo.optLong("regdate");
		content = jo.optString("content");
		starNum = jo.optInt("stars");
	}
	
	public String getContent() {
		return content;
	}
	public int getStarNum() {
		return starNum;
	}
	public long getTime() {
		return time;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}
}
