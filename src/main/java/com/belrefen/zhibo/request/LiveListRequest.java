/*
 * Requests one page of live sessions for a subject, optionally playbacks only, and turns the
 * listReturn array of the reply into Zhibo objects in liveList.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表
 *
 */
public final class LiveListRequest extends StatusRetTask {

	private int subjectId;
	private boolean playback;
	private int pageNum;

	public ArrayList<Zhibo> liveList;

	/**
	 * 直播list
	 * 
	 * @param subjectId
	 *            科目id
	 * @param playback
	 *            是否回放
	 * @param pageNum
	 *            页码
	 */
	public LiveListRequest(TaskCallback cb, short tag, int subjectId, boolean playback, int pageNum) {
		super(cb, tag);
		this.subjectId = subjectId;
		this.pageNum = pageNum;
		this.playback = playback;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = ApiUrls.TK_ZHIBO_URL;
		Map<String, String> params11 = new ArrayMap<String, String>();
		params11.put("project_id", User.me().getProjectId());
		// The subject comes from the constructor, while the project is read from the current user
		// at the time getParams runs.
		params11.put("subject_id", subjectId + "");
		params11.put("page_num", pageNum + "");
		// Playback requests send "1", and other requests send the field empty.
		params11.put("is_playback", playback ? "1" : "");
		ApiUrls.putLoginParams(params11, "getListLive");
		return params11;
	}

	@Override
	protected void parseData(String s) throws JSONException {
		if (!TextUtils.isEmpty(s)) {
			JSONObject jsonObject = new JSONObject(s);
			// optJSONArray yields null for a missing key, so a reply that is absent, empty or
			// blank leaves liveList null rather than empty, and callers must check for null.
			JSONArray jsonArray = jsonObject.optJSONArray("listReturn");
			if (jsonArray != null && jsonArray.length() > 0) {
				liveList = new ArrayList<Zhibo>();
				JSONObject jo;
				for (int i = 0; i < jsonArray.length(); i++) {
					jo = jsonArray.getJSONObject(i);
					Zhibo zhibo = new Zhibo(jo);
					liveList.add(zhibo);
				}
			}
		}
	}

}
