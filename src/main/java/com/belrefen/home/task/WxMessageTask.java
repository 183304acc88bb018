/*
 * Sends a one-time message request to the general endpoint with login parameters, and on status
 * 100 records a display count through AdDisplayUtil.
 */
package com.belrefen.home.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.ad.AdDisplayUtil;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

public class WxMessageTask extends StatusRetTask {

	public WxMessageTask(TaskCallback callback, String queryString, short taskId) {
		super(callback, taskId);
		setRequestType(1);
		// The caller's query string is attached to the url once, at construction.
		url = ApiUrls.OTHER_URL + "?" + queryString;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new ArrayMap<>();
		ApiUrls.putLoginParams(params, "wxOnceMessage");
		return params;
	}

	@Override
	protected void parseData(String json) {
		// Only status 100 records the count; the body itself is ignored.
		if (statusCode == 100) {
			AdDisplayUtil.saveDisplayCount(null, 2);
		}
	}
}
