package com.belrefen.home.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.home.model.HomePageElement;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 首页数据: the home page response, parsed by HomePageElement: the guide courses, which open their course lists,
 * and the user's course subjects (User.keSubjectMap) that the downloads page reads.
 */
public class HomePageTask extends StatusRetTask {

	private HomePageElement page;

	private Map<String, String> params = new ArrayMap<>();

	public HomePageTask(TaskCallback callback, short taskId) {
		super(callback, taskId);
		params.put("project_id", User.me().getProjectId());
		params.put("subject_id", User.me().getSubjectId());
		ApiUrls.putActTokenParams(params, "getHomePage");
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.OTHER_URL;
		return params;
	}

	@Override
	protected void parseData(String json) {
		page = HomePageElement.parse(json);
	}

	public HomePageElement requestRaw() {
		return page;
	}
}
