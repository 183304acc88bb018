/*
 * Requests a paper export (act exportPaper) for the given paper id and parses it through
 * BaseTikuRequest, which sets TikuState's paperId and countdown. The question list stays in this
 * task's questions field.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * Opens a paper by its paper id: the student's unfinished attempt at it, or a new one.
 */
public class QuestionDetailTask extends BaseTikuRequest {
	private final String paperId;

	public QuestionDetailTask(TaskCallback callback, short taskId, String paperId) {
		super(callback, taskId);
		this.paperId = paperId;
		url = TikuUrls.API_BASE_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("pdid", "0");
		params.put("pdlid", paperId);
		TikuUrls.putLoginParams(params, "exportPaper");
		return params;
	}
}
