/*
 * Requests the appraisal list for one course and keeps the parsed comments for the caller.
 * getParams sets the target URL and sends the course id with the current user's project and
 * subject ids, plus the action and token fields for "getCourseAppraisalList". parseData turns the
 * "appraisal_list" array into SubscribeCommentBean objects, which requestRaw returns afterwards.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.course.model.SubscribeCommentBean;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseAppraisalRequest extends StatusRetTask {

	private int courseId;

	private List<SubscribeCommentBean> comments;

	public CourseAppraisalRequest(TaskCallback handler, int cId, short tag) {
		super(handler, tag);
		courseId = cId;
	}

	@Override
	protected Map<String, String> getParams() {
		// The URL is assigned here rather than in the constructor, so it is only set once
		// parameters are built.
		url = ApiUrls.TK_COURSE_URL;
		Map<String,String> map = new ArrayMap<>();
		map.put("course_id", "" + courseId);
		map.put("project_id", "" + User.me().getProjectId());
		map.put("subject_id", "" + User.me().getSubjectId());
		ApiPaths.putActTokenParams(map, "getCourseAppraisalList");
		return map;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if (AppUtils.isBlankOrNull(data)) {
			return;
		}
		JSONObject json = new JSONObject(data);
		if(null == json) return;
		JSONArray ja = json.optJSONArray("appraisal_list");
		// comments stays null when the data is blank or the array is missing or empty, so
		// requestRaw can return null. Entries that are not JSON objects are skipped.
		if (null != ja && ja.length() > 0) {
			comments = new ArrayList<SubscribeCommentBean>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				if (null != jo)
					comments.add(new SubscribeCommentBean(jo));
			}
		}
	}

	public List<SubscribeCommentBean> requestRaw() {
		return comments;
	}
}
