/*
 * A paper read from JSON with optInt and optString, so an absent key gives 0 or an empty string;
 * id comes from the pdid key.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * A paper the student has taken (history, combo papers, today's paper). status 0: not submitted.
 */
public class Paper {
	private int id;
	private int status;
	private String title;
	private int projectId;
	private int subjectId;
	private int type;
	private int subTime;

	public Paper() {
	}

	public Paper(JSONObject js) {
		id = js.optInt("pdid");
		// A missing status key also yields 0, which reads as not submitted.
		status = js.optInt("status");
		title = js.optString("title");
		projectId = js.optInt("project_id");
		subjectId = js.optInt("subject_id");
		type = js.optInt("type");
		subTime = js.optInt("sub_time");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	/**
	 * projectId, subjectId and type can be set here or from JSON, but the class has no getters for
	 * them.
	 */
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubTime() {
		return subTime;
	}

	public void setSubTime(int subTime) {
		this.subTime = subTime;
	}
}
