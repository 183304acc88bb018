/*
 * Posts the current attempt's answers with act submitPaper. getParams reads TikuState's paperId
 * and questions when the request is sent, so they must already be filled, as CreatePaperTask does.
 * The static answers method builds the JSON answer array and is shared with SubjectListTask.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Sends the answers of the current paper attempt (TikuState paperId and questions): type "1"
 * submits the paper for scoring, any other type only saves the answers so far.
 */
public class QuestionLoadTask extends StatusRetTask {
	private final String type;
	private final int costSeconds;

	public QuestionLoadTask(TaskCallback callback, short taskId, String type, int costSeconds) {
		super(callback, taskId);
		this.type = type;
		this.costSeconds = costSeconds;
		url = TikuApi.TIKU_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("pdid", TikuState.getInstance().paperId + "");
		params.put("answers", answers(TikuState.getInstance().questions));
		params.put("cost_times", costSeconds + "");
		// Only the exact string "1" marks a submit; null, "0" or any other text sends is_submit 0.
		params.put("is_submit", "1".equals(type) ? "1" : "0");
		TikuApi.putCommonParams(params, "submitPaper");
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
	}

	/** [{item_id, answer}] of every answered question and sub-question. */
	static String answers(List<Question> questions) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; questions != null && i < questions.size(); i++) {
				Question q = questions.get(i);
				// A type-5 question sends its sub-questions' answers in place of its own: a type-5
				// item with sons 11 and 12, both answered, gives two entries, for 11 and 12.
				List<Question> parts = q.getType() == 5 ? q.getSons() : java.util.Collections.singletonList(q);
				for (int j = 0; parts != null && j < parts.size(); j++) {
					Question p = parts.get(j);
					if (!TextUtils.isEmpty(p.getUserAnswer())) {
						array.put(new JSONObject().put("item_id", p.getItemId()).put("answer", p.getUserAnswer()));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}
}
