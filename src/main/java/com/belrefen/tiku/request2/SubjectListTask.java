/*
 * Submits chapter-practice answers with act submitPaper and turns the reply into allQuestions,
 * wrongQuestions and a ShareInfo. It reads TikuState's chapter and questions at send time and
 * reuses QuestionLoadTask.answers to build the answer array.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.model.ShareInfo;
import com.belrefen.util.callback2.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Submits the answers of the current chapter practice (TikuState chapter and questions) and reads
 * the analysis the server scores them into: all questions, the wrong ones and the share link.
 */
public class SubjectListTask extends StatusRetTask {
	public List<Question> allQuestions;
	public List<Question> wrongQuestions;
	private ShareInfo shareInfo;

	public SubjectListTask(TaskCallback callback, short taskId) {
		super(callback, taskId);
		url = TikuApi.TIKU_URL;
	}

	public ShareInfo getShareInfo() {
		return shareInfo;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		// TikuState's chapter must be set before sending, since getIcid is called on it directly.
		params.put("icid", TikuState.getInstance().chapter.getIcid() + "");
		params.put("answers", QuestionLoadTask.answers(TikuState.getInstance().questions));
		TikuApi.putCommonParams(params, "submitPaper");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		TestReportRequest report = new TestReportRequest(null, (short) 0, 0, 0);
		// The data is wrapped back into a body holding status 100 and the data object, then passed
		// to a TestReportRequest with no callback that is used only to parse it and read back its
		// lists.
		report.onStringResponse(new JSONObject().put("status", 100).put("data", new JSONObject(data)).toString());
		allQuestions = report.questions;
		wrongQuestions = report.wrongQuestions;
		JSONObject share = new JSONObject(data).optJSONObject("share_info");
		// A missing share_info still yields a ShareInfo, built from an empty object, so
		// getShareInfo is non-null after a parse.
		shareInfo = new ShareInfo(share == null ? new JSONObject() : share);
	}
}
