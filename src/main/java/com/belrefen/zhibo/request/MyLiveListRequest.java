/*
 * Requests a page of the user's own live sessions, live or playback, and collects listReturn into
 * a Zhibo list that is read through requestRaw. Its parameters are built once in the constructor
 * with access-token parameters under getMyLiveList, and getParams only hands back that map.
 */
package com.belrefen.zhibo.request;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的直播列表
 * 
 *
 */
public class MyLiveListRequest extends StatusRetTask {
	private Map<String, String> params11;
	private List<Zhibo> liveList;

	public MyLiveListRequest(TaskCallback cb, short tag, int isPlayback, int pageNum) {
		super(cb, tag);
		params11 = new ArrayMap<String, String>();
		params11.put("is_playback", String.valueOf(isPlayback));
		params11.put("page_num", String.valueOf(pageNum));
		ApiUrls.putActTokenParams(params11, "getMyLiveList");
	}

	@Override
	protected Map<String, String> getParams() {
		url = ApiUrls.TK_ZHIBO_URL;
		return params11;
	}

	@Override
	protected void parseData(String s) throws JSONException {
		// the request parameters are released once a response arrives
		params11 = null;
		if (!TextUtils.isEmpty(s)) {
			JSONObject jsonObject = new JSONObject(s);
			// getJSONArray throws JSONException when listReturn is missing, and an empty array
			// leaves liveList null.
			JSONArray jsonArray = jsonObject.getJSONArray("listReturn");
			if (jsonArray != null && jsonArray.length() > 0) {
				liveList = new ArrayList<Zhibo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.getJSONObject(i);
					Zhibo zhibo = new Zhibo(jsonObject);
					liveList.add(zhibo);
				}
			}
		}
	}

	/**
	 * Returns null until a reply with at least one entry has been parsed.
	 */
	public List<Zhibo> requestRaw() {
		return liveList;
	}

	@Override
	protected SparseIntArray getCodeMap() {
		// A new map is built on each call, with entries for these four codes only.
		SparseIntArray map = new SparseIntArray();
		map.put(100, 0);
		map.put(101, 0);
		map.put(104, 8192);
		map.put(105, 8192);
		return map;
	}

}
