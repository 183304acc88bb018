/*
 * Field names keep the JSON keys such as paper_data_id, because Gson matches fields by name when
 * no annotation is given; renaming a field leaves it at 0.
 */
package com.belrefen.tiku.model;

/**
 * One entry of the practice history (read with Gson).
 */
public class ExerciseHistoryNew {
	private String title;
	private long modifydate;
	private int status;
	private int type;
	private int paper_data_id;
	private int paper_data_log_id;

	public String getTitle() {
		return title;
	}

	public long getModifydate() {
		return modifydate;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public int getPaper_data_id() {
		return paper_data_id;
	}

	public int getPaper_data_log_id() {
		return paper_data_log_id;
	}
}
