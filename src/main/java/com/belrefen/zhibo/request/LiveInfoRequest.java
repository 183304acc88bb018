/*
 * Fetches one live room's details. getParams sends the project and subject of the current user
 * plus the live id under the getLiveInfo action. onStringResponse then fills the public status,
 * ret, liveInfo and liveItems fields for the caller to read.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间详情
 * 
 */
public class LiveInfoRequest extends ThreadRequest {

	public int status;
	public String ret;
	public List<Zhibo> liveItems;
	public Zhibo liveInfo;
	private String liveId;

	public LiveInfoRequest(TaskCallback cb, short tag, String liveId) {
		super(cb, tag);
		this.liveId = liveId;
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.TK_ZHIBO_URL;
		Map<String, String> params11 = new ArrayMap<String, String>();
		params11.put("project_id", User.me().getProjectId());
		params11.put("subject_id", User.me().getSubjectId());
		params11.put("live_id", liveId);
		ApiUrls.putLoginParams(params11, "getLiveInfo");
		return params11;
	}

	@Override
	public void onStringResponse(String s) throws JSONException {
		JSONObject jsonObject = new JSONObject(s);
		// status and ret must be present, or a JSONException is thrown.
		status = jsonObject.getInt("status");
		ret = jsonObject.getString("ret");
		// Only status 100 fills liveInfo and liveItems; otherwise both keep their earlier values,
		// which are null on a new request.
		if (status == 100) {
			liveItems = new ArrayList<Zhibo>();

			JSONObject object = jsonObject.getJSONObject("data");
			JSONObject jo = object.getJSONObject("listReturn");
			liveInfo = new Zhibo();
			// parse reads data.listReturn and is also given the new, empty liveItems list.
			liveInfo.parse(jo, liveItems);
		}
	}

}
