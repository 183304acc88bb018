/*
 * Creates a paper on the server with act createPaper and makes its questions the current ones. One
 * constructor sends the custom-paper fields and the other the today's-paper fields; both post to
 * TikuApi.TIKU_URL. The parsed attempt flows through BaseTikuRequest.parseData into TikuState, and
 * this class then stores the question list there as well.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * Builds a paper from the subject's questions: a custom paper (chapter, knowledge points, count,
 * which questions, difficulty, minutes) or today's paper (count and question type); its questions
 * become the current ones.
 */
public class CreatePaperTask extends BaseTikuRequest {
	private final Map<String, String> params = new ArrayMap<String, String>();

	public CreatePaperTask(TaskCallback callback, short taskId, String paperName, int icid, String icids,
						   String count, int contraposeMode, String difficulty, int timeLimit) {
		super(callback, taskId);
		params.put("paper_name", paperName);
		params.put("icid", icid + "");
		params.put("icids", icids);
		params.put("count", count);
		params.put("contrapose_mode", contraposeMode + "");
		params.put("difficulty", difficulty);
		params.put("time_limit", timeLimit + "");
		url = TikuApi.TIKU_URL;
	}

	public CreatePaperTask(TaskCallback callback, short taskId, String paperName, String count, int itemsType, int takesTest) {
		super(callback, taskId);
		params.put("paper_name", paperName);
		params.put("count", count);
		params.put("items_type", itemsType + "");
		params.put("takes_test", takesTest + "");
		url = TikuApi.TIKU_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		// Project, subject and login parameters are added each time the request is sent, so they
		// follow the user signed in at that moment, not at construction.
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		TikuApi.putCommonParams(params, "createPaper");
		return params;
	}

	@Override
	protected void parseData(String data) throws org.json.JSONException {
		super.parseData(data);
		// Runs after super.parseData, so TikuState holds the questions of the same attempt whose
		// paperId it has just received; QuestionLoadTask sends answers from this list.
		TikuState.getInstance().questions = questions;
	}
}
