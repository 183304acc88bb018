/*
 * Loads the subject list for a project id as a guest request, and exposes the response fields as
 * public values for the callback to read once the task reports back.
 */
package com.belrefen.home.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Subject;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListTask extends ThreadRequest {

	private String projectId;

	public SubjectListTask(TaskCallback callback, short taskId, String projectId) {
		super(callback, taskId);
		this.projectId = projectId;
		// No start delay for this request.
		delayMillis = 0;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.PROJECT_URL;
		Map<String, String> params = new ArrayMap<>();
		params.put("project_id", this.projectId);
		ApiUrls.putGuestActParams(params, "getManySubjectList");
		return params;
	}
	/**
	 * ret, status and data mirror the response fields; subjects is filled from data.
	 */
	public String ret;
	public int status;
	public String data;
	public List<Subject> subjects;

	@Override
	protected void onStringResponse(String json) throws JSONException {
		// A body that is not a JSON object throws JSONException before any field is set.
		JSONObject subject = new JSONObject(json);
		ret = subject.optString("ret");
		status = subject.optInt("status");
		// Only status 100 fills data and subjects. For any other status both keep their previous
		// values, which are null on a new task.
		if (status == 100) {
			data = subject.optString("data");
			subjects = Subject.list(data);
		}
	}
}
