/*
 * Fetches room parameters from roomInfo.hostName with the saved cookies and stores them in
 * roomInfo, reporting as task 3. Values are read from the "response" object in the order of
 * MeetingConfig.PARAM_KEYS, so array index i holds key i. A missing key yields an empty string
 * through optString.
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.util.callback2.AsyncRequestTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置任务
 * 
 */
public final class ConfigFetchTask extends AsyncRequestTask {

	private MeetingConfig roomInfo;

	/**
	 * 构造配置任务
	 * 
	 * @param callback
	 * @param roomInfo
	 */
	public ConfigFetchTask(TaskCallback callback, MeetingConfig roomInfo) {
		super(callback, (short) 3);
		this.roomInfo = roomInfo;
	}

	@Override
	protected final boolean parseString(String response) throws JSONException {
		if (response != null) {
			JSONObject obj = new JSONObject(response);
			obj = obj.optJSONObject("response");
			if (obj != null) {
				int flen = MeetingConfig.PARAM_KEYS.length;
				String[] list = new String[flen];
				for (int i = 0; i < flen; i++) {
					list[i] = obj.optString(MeetingConfig.PARAM_KEYS[i]);
				}
				roomInfo.setParams(list);
			}
		}
		// Returns true even when the body or the response object is absent, and in that case
		// leaves the parameters unchanged.
		return true;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = roomInfo.hostName;
		cookies = roomInfo.cookies;
		return null;
	}

}
