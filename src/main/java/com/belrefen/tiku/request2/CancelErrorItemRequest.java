/*
 * Removes a question from the current user's error list. getParams sends the project and subject
 * of User.me() with the question's item id under the cancelErrorItem action, and onStringResponse
 * sets success and message from the reply.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class 取消错题接口
 */
public class CancelErrorItemRequest extends ThreadRequest {

	public CancelErrorItemRequest(TaskCallback callback, short taskId, Question question) {
		super(callback, taskId);

		this.question = question;
		this.url = ApiUrls.API_BASE_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		param.put("item_id", "" + question.getItemId());
		ApiUrls.putLoginParams(param, "cancelErrorItem");
		return param;
	}

	private Question question;
	public boolean success;
	public String message;

	@Override
	protected void onStringResponse(String data) throws JSONException {
		JSONObject all = new JSONObject(data);
		// success is true for that single status value only. Any other status, or a missing one
		// read as 0, leaves it false.
		success = (all.optInt("status") == 3666);
		message = all.optString("ret");
	}
}
