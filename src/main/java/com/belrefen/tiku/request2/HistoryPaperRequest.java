/*
 * Fetches one page of the user's history papers for an exam type. getParams sends project,
 * subject, page number and etype under getHistoryPaperList, and parseData turns the returned JSON
 * array into Paper objects in array order.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.tiku.model.Paper;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPaperRequest extends StatusRetTask {

	public List<Paper> papers;
	private int pageNum;
	private int examType;

	public HistoryPaperRequest(TaskCallback callback, short taskId, int examType, int pageNum) {
		super(callback, taskId);
		this.examType = examType;
		this.pageNum = pageNum;
		this.url = ApiUrls.API_BASE_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		param.put("page_num", "" + pageNum);
		param.put("etype", "" + examType);

		ApiUrls.putLoginParams(param, "getHistoryPaperList");
		return param;
	}

	/**
	 * Every field is read with opt accessors, so missing numeric fields become 0 and a missing
	 * title becomes an empty string.
	 */
	private Paper parsePaper(JSONObject js) {
		Paper paper = new Paper();
		paper.setId(js.optInt("pdid"));
		paper.setStatus(js.optInt("status"));
		paper.setTitle(js.optString("title"));
		paper.setProjectId(js.optInt("project_id"));
		paper.setSubjectId(js.optInt("subject_id"));
		paper.setType(js.optInt("type"));
		paper.setSubTime(js.optInt("sub_time"));
		return paper;
	}

	@Override
	protected void parseData(String data) throws JSONException {
		JSONArray array = new JSONArray(data);
		// An empty array leaves papers null rather than an empty list, so callers must treat null
		// as no papers.
		if (array != null && array.length() > 0) {
			int len = array.length();
			// Sized to the array length because exactly one Paper is added per element.
			papers = new ArrayList<Paper>(len);
			for (int i = 0; i < len; i++) {
				papers.add(parsePaper(array.optJSONObject(i)));
			}
		}
	}
	

}
