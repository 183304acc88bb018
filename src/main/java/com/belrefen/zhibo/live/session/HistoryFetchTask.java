/*
 * Requests the page at roomInfo.internalUserId with a fresh cookie list and, on success, keeps
 * those cookies in roomInfo for later requests; it reports as task 1.
 */
package com.belrefen.zhibo.live.session;

import com.belrefen.util.callback2.AsyncRequestTask;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.zhibo.bbb.meeting.MeetingConfig;

import java.util.ArrayList;
import java.util.Map;

/**
 * 请求直播页面并保存cookie的任务
 * 
 */
public final class HistoryFetchTask extends AsyncRequestTask {

	private MeetingConfig roomInfo;

	/**
	 * 构造任务
	 * 
	 * @param callback
	 * @param roomInfo
	 */
	public HistoryFetchTask(TaskCallback callback, MeetingConfig roomInfo) {
		super(callback, (short) 1);
		this.roomInfo = roomInfo;
		roomInfo.connected = false;
	}

	@Override
	protected final boolean parseString(String response) {
		// A body containing "<response>" counts as failure, so connected stays false as the
		// constructor set it.
		if (response != null && response.indexOf("<response>") < 0) {
			roomInfo.cookies = cookies;
			roomInfo.connected = true;
		}
		return true;
	}

	@Override
	protected final Map<String, String> getParams() {
		url = roomInfo.internalUserId;
		cookies = new ArrayList<String>();
		return null;
	}

}
