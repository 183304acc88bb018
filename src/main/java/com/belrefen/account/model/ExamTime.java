/*
 * Holds one exam time slot parsed from JSON: start and end timestamps, a display string joining
 * them, and a selection flag set by callers.
 */
package com.belrefen.account.model;

import com.belrefen.common.util.TimeUtils;

import org.json.JSONObject;

public class ExamTime {

	private boolean isSelected;
	
	private long startTime;
	
	private long endTime;
	
	private String exactDate;
	
	
	
	public ExamTime(JSONObject job) {
		super();
		
		// A null JSON object leaves both times at 0 and exactDate null.
		if(job == null) {
			return;
		}
		
		// Missing keys yield 0 through optLong, which is still passed to the formatters.
		startTime = job.optLong("start_time");
		endTime = job.optLong("end_time");
		
		// The start is formatted with formatLocalMinutes and the end with formatLocalHours, joined
		// by a hyphen.
		exactDate = TimeUtils.formatLocalMinutes(startTime) + "-" + TimeUtils.formatLocalHours(endTime);
	}



	public long getEndTime() {
		return endTime;
	}

	public String getExactDate() {
		return exactDate;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
