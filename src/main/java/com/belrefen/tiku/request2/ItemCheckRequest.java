/*
 * Reports a checked question to ITEM_CHECK_URL with the item id and the current student id, using
 * the caller's tag as the action name for the common parameters.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 提交试题 ID 与学员 ID，请求成功即标记完成
 */
public class ItemCheckRequest extends StatusRetTask {

	private int itemId;
	private String tag;
	private boolean done;

	public ItemCheckRequest(int itemId, String tag,
			TaskCallback callback, short taskId) {
		super(callback, taskId);
		this.itemId = itemId;
		this.tag = tag;
		this.url = TikuApi.ITEM_CHECK_URL;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> param = new ArrayMap<String, String>();
		param.put("item_id", "" + itemId);
		param.put("student_id", "" + User.me().getStudentId());
		TikuApi.putCommonParams(param, tag);
		return param;
	}

	@Override
	protected void parseData(String data) {
		// The response body is not inspected. Reaching parseData alone sets done, and requestRaw
		// returns false until then.
		done = true;
	}

	public boolean requestRaw() {
		return done;
	}

}
