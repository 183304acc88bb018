/*
 * Asks the activity endpoint for the state of an activity in the current project and subject, and
 * keeps the integer from the response's "ActState" field. The parameters are built once in the
 * constructor, so the project, subject and action tag are fixed when the task is created.
 */
package com.belrefen.home.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActStateTask extends StatusRetTask {

	private int actState;
	private Map<String, String> params;
	
	public ActStateTask(TaskCallback callback, short taskId, String tag) {
		super(callback, taskId);
		setRequestType(1);
		params = new ArrayMap<>();
		params.put("project_id", "" + User.me().getProjectId());
		params.put("subject_id", "" + User.me().getSubjectId());
		// The tag passed in becomes the action name in the token parameters.
		ApiUrls.putActTokenParams(params, tag);
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.ACTIVITY_URL;
		return params;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		// A blank body leaves actState at its default of 0.
		if (AppUtils.isBlankOrNull(json)) {
			return;
		}
		// getInt throws JSONException when the field is missing or not a number.
		actState = new JSONObject(json).getInt("ActState");
	}
	
	/**
	 * Returns the parsed state, or 0 until a response with the field has been parsed.
	 */
	public int requestRaw() {
		return actState;
	}

}
