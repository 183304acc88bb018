/*
 * Fetches the course subscription list, or with isList the course list, for the current user's
 * project, subject and student ids, and parses course_list into SubscribeBean objects.
 */
package com.belrefen.course.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.course.model.SubscribeBean;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**订阅课程列表
 */
public class SubscribeListRequest extends StatusRetTask {

	private ArrayList<SubscribeBean> subscribes;
	
	/**
	 * The action used by this instance when it builds its params.
	 */
	private String listAction;
	
	public SubscribeListRequest(TaskCallback taskCallback,boolean isList, short tag) {
		super(taskCallback, tag);
		// isList true picks getCourseList, false picks getCourseSubList.
		listAction = isList ? "getCourseList" : "getCourseSubList";
	}

	@Override
	protected Map<String, String> getParams() {
		this.url = ApiUrls.TK_COURSE_URL;
		// A new map is built on each call from the current user's values, so changes to the user
		// show up in the next request.
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.put("project_id", "" +  User.me().getProjectId());
		params.put("subject_id", "" + User.me().getSubjectId());
		params.put("student_id", "" +  User.me().getStudentId());
        ApiPaths.putActTokenParams(params, listAction);
		return params;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		if(!AppUtils.isBlankOrNull(data)){
			JSONObject json = new JSONObject(data);
			if(json != null){
				JSONArray array = json.optJSONArray("course_list");
				// subscribes is replaced only when course_list has items; a blank reply or an
				// empty array leaves the earlier value, which is null on the first run.
				if(array != null && array.length() > 0){
					subscribes = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						// Entries that are not JSON objects are skipped.
						if(item != null)
							subscribes.add(new SubscribeBean(item));
					}
				}
			}
		}
	}
	
	/**
	 * May return null when no non-empty list has been parsed.
	 */
	public ArrayList<SubscribeBean> requestRaw(){
		return subscribes;
	}

}
