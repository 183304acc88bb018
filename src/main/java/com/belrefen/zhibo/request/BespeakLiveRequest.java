/*
 * Builds the parameters for the live booking call. It points the task at the live API URL, sends
 * the live id and adds login parameters under the bespeakLive action.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 直播预约接口
 */
public class BespeakLiveRequest extends StatusRetTask {

	private String liveId;
	
	public BespeakLiveRequest(TaskCallback cb, short tag, String liveId) {
		super(cb, tag);
		this.liveId = liveId;
	}

	@Override
	protected Map<String, String> getParams() {
		// url is set here, when parameters are requested, rather than in the constructor.
		url = ApiUrls.TK_ZHIBO_URL;
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("live_id", liveId);
		ApiUrls.putLoginParams(params, "bespeakLive");
		return params;
	}

	@Override
	protected void parseData(String s) {

	}

}
