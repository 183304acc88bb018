/*
 * Asks the general endpoint, for the current subject, about the user's app comment or like, and
 * keeps the "had_commect_app" integer from the response. The constructor builds the parameters
 * once and picks the action name from the type argument.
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

public class LikeStatusTask extends StatusRetTask {

	private int hadCommented;
	
	private Map<String, String> params = new ArrayMap<>();
	
	public LikeStatusTask(int type, TaskCallback callback, short taskId) {
		super(callback, taskId);
		params.put("subject_id", "" + User.me().getSubjectId());
		// Type 1 selects the comment-check action; every other value selects the like action.
		if (type == 1) {
			ApiUrls.putActTokenParams(params, "checkHadCommentApp");
		} else {
			ApiUrls.putActTokenParams(params, "studentLikeApp");
		}
		// The framework delay is turned off for this request.
		disableDelay();
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.OTHER_URL;
		return params;
	}

	@Override
	protected void parseData(String json) throws JSONException {
		if (AppUtils.isBlankOrNull(json)) {
			return;
		}
		JSONObject jb = new JSONObject(json);
		// optInt yields 0 when the field is missing or not numeric.
		hadCommented = jb.optInt("had_commect_app");
	}
	
	/**
	 * Returns the parsed flag, or 0 before a response has been parsed.
	 */
	public int requestRaw() {
		return hadCommented;
	}

}
