/*
 * Asks for the questions tagged like a given item (act tagQuestions) and parses its own response
 * envelope: status and ret are kept, and the data array goes through
 * BaseTikuRequest.parseQuestions.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The questions that share a knowledge-point tag with a question (similar questions).
 */
public class TagQuestionsTask extends ThreadRequest {
	private final int itemId;
	private final int tagId;
	public int status;
	public String message;
	public List<Question> questions;

	public TagQuestionsTask(TaskCallback callback, short taskId, int itemId, int tagId) {
		super(callback, taskId);
		this.itemId = itemId;
		this.tagId = tagId;
		url = TikuApi.TIKU_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("item_id", itemId + "");
		params.put("tag_id", tagId + "");
		TikuApi.putCommonParams(params, "tagQuestions");
		return params;
	}

	@Override
	protected void onStringResponse(String body) throws JSONException {
		JSONObject js = new JSONObject(body);
		status = js.optInt("status");
		message = js.optString("ret");
		// Only status 100 parses questions. For any other status, questions keeps its previous
		// value (null on a fresh task) and message holds the ret text.
		if (status == 100) {
			questions = BaseTikuRequest.parseQuestions(js.optJSONArray("data"));
		}
	}
}
