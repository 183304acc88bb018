/*
 * Loads the mock paper list for a year. getParams sends the testPaper action, the year, the paper
 * type held by TikuState and the user's project and subject. onStringResponse fills mockPapers
 * from the data array.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.MockPaper;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>标题: MockPaperListRequest.java</p>
 * <p>
 * 功能: 拉取模拟卷列表接口
 */
public class MockPaperListRequest extends ThreadRequest {

	private String action = "testPaper";

	private String year;

	public MockPaperListRequest(TaskCallback callback, short taskId, String paramYear) {
		super(callback, taskId);

		this.year = paramYear;
		this.url = TikuApi.TIKU_URL;
	}

	public ArrayList<MockPaper> mockPapers;

	@Override
	protected final Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("act", action);
		param.put("year", year);
		// paperType is read from the shared TikuState when params are built, not when the request
		// is constructed.
		param.put("type", "" + TikuState.getInstance().paperType);
		param.put("project_id", User.me().getProjectId());
		param.put("subject_id", User.me().getSubjectId());
		TikuApi.putCommonParams(param, action);
		return param;
	}

	@Override
	protected final void onStringResponse(String data) throws JSONException {
		if (null == data) {
			return;
		}
		JSONObject jo = new JSONObject(data);
		// getInt throws JSONException if status is absent. A status other than 100 returns early
		// and leaves mockPapers null, as does an empty data array.
		if (jo.getInt("status") != 100) {
			return;
		}

		JSONArray array = jo.getJSONArray("data");

		if (array.length() > 0) {
			this.mockPapers = new ArrayList<MockPaper>();
			MockPaper mockPaper;

			for (int i = 0; i < array.length(); i++) {
				mockPaper = new MockPaper(array.getJSONObject(i));
				this.mockPapers.add(mockPaper);
			}
		}
	}
}
