/*
 * Asks TIKU_URL to reset a paper for redoing, sending its pdid under the repeatExam action.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * <p>
 * 功能: 重做试卷
 */
public class RepeatExamRequest extends BaseTikuRequest {

	private int paperId;

	public RepeatExamRequest(TaskCallback callback, short taskId, int pdid) {
		super(callback, taskId);

		this.paperId = pdid;
		this.url = TikuApi.TIKU_URL;

		// init runs last, after paperId and url are set, so anything it reads from them already
		// holds the constructor's values.
		this.init();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("pdid", paperId + "");

		TikuApi.putCommonParams(param, "repeatExam");
		return param;
	}

}
