/*
 * Asks the API for a live URL, reporting as task 4. When the status maps to stage 1, it derives a
 * user name, a config URL prefix and the page URL from that URL and stores them in roomInfo.
 * connected is cleared on construction and is set only after that parse; LiveRoomManager checks it
 * next.
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求URL任务
 * 
 */
public final class LiveUrlTask extends ThreadRequest {

	/** 请求结果状态分类 */
	public int stage;

	/** 播放版本 */
	private final String playVersion = "1";

	private MeetingConfig roomInfo;

	private String liveId;

	/**
	 * 构造请求URL任务
	 * 
	 * @param callback
	 * @param roomInfo
	 * @param liveId
	 */
	public LiveUrlTask(TaskCallback callback, MeetingConfig roomInfo,
			String liveId) {
		super(callback, (short) 4);
		this.roomInfo = roomInfo;
		this.liveId = liveId;
		roomInfo.connected = false;
	}

	/**
	 * 获取URL参数
	 */
	@Override
	protected final Map<String, String> getParams() {
		url = ApiUrls.TK_ZHIBO_URL;
		Map<String, String> map = new HashMap<String, String>();
		ApiUrls.putLoginParams(map, "bbbLiveUrl");
		map.put("live_id", liveId);
		map.put("play_version", playVersion);
		map.put("nickname", User.me().getNickname());
		return map;
	}

	@Override
	protected final void onStringResponse(String response) throws JSONException {
		if (response != null) {
			JSONObject obj = new JSONObject(response);
			setStatus(obj.optInt("status"));
			if (stage == 1) {
				obj = obj.optJSONObject("data");
				if (obj != null) {
					obj = obj.optJSONObject("returnList");
					if (obj != null) {
						response = obj.optString("live_url");
						if (response != null) {
							String tag = "fullName";
							// Example: for "h/p/q?fullName=ab&k=v", start skips the tag and the
							// one character after it (index 15), and end is the next '&' (17),
							// giving "ab".
							int start = response.indexOf(tag) + tag.length() + 1;
							int end = response.indexOf('&', start);
							roomInfo.userName = response.substring(start, end);

							tag = "configXML?a=";
							// Keeps everything up to and including the last '/' before '?', so the
							// same input gives "h/p/" followed by "configXML?a=".
							end = response.lastIndexOf('/', response
									.indexOf('?')) + 1;
							roomInfo.externUserId = new StringBuilder(response
									.substring(0, end)).append(tag).toString();

							// HistoryFetchTask later requests this full URL.
							roomInfo.internalUserId = response;

							roomInfo.connected = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Maps status codes to stage 1, 2 or 4; any code not listed, including 0 from a missing
	 * status, gives stage 3.
	 */
	protected final void setStatus(int status) {
		switch (status) {
		case 1100:
		case 2100:
		case 2200:
		case 2300:
			stage = 1;
			break;
		case 104:
		case 105:
		case 999:
			stage = 2;
			break;
		case 1101:
		case 2101:
		case 2301:
			stage = 4;
			break;
		default:
			stage = 3;
			break;
		}
	}

}
