/*
 * Reads a chapter from JSON with optInt and optString, so a missing key gives 0 or an empty
 * string; selected only changes through setSelected.
 */
package com.belrefen.tiku.model;

import org.json.JSONObject;

/**
 * A first-level chapter with the student's progress in it.
 */
public class Category {
	private int icid;
	private String title;
	private int num;
	private int alreadyDoNum;
	private int examRate;
	private boolean selected;

	public Category(JSONObject js) {
		icid = js.optInt("icid");
		title = js.optString("title");
		num = js.optInt("num");
		// The JSON key for the done count is donum.
		alreadyDoNum = js.optInt("donum");
		examRate = js.optInt("exam_rate");
	}

	public int getIcid() {
		return icid;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}

	public int getAlreadyDoNum() {
		return alreadyDoNum;
	}

	public int getExamRate() {
		return examRate;
	}

	/** the share of the chapter's questions done, in percent */
	public int getRate() {
		// Integer percent rounded down; e.g. 7 done of 30 gives 700 / 30 = 23, and num 0 returns 0
		// instead of dividing by zero.
		return num == 0 ? 0 : alreadyDoNum * 100 / num;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
