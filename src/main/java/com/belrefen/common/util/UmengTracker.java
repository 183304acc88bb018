package com.belrefen.common.util;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟事件统计工具类
 * 
 */
public class UmengTracker {

	public final static void onEventWithType(Context cxt, String key, String value) {
		Map<String, String> event = new ArrayMap<String, String>();
		event.put("type", value);
		onEvent(cxt, key, event);
	}
	public final static void onSprintEvent(Context cxt, String type) {
		Map<String, String> event = new ArrayMap<String, String>();
		event.put("type", type);
		onEvent(cxt, "Sprint", event);
	}

	public final static void onEvent(Context cxt, String key,
									 Map<String, String> event) {
		if (null == event)
			event = new ArrayMap<String, String>();

		// 在 event 中设置 key 截取当前时间的 小时数格式
		event.put("time",
				AppUtils.formatTimestampWithPattern(
						System.currentTimeMillis() / 1000, "HH").toString());
		// 在 event 中设置 version 当前的版本号
		event.put("version", AppUtils.getVersionName(cxt));
		// 发送统计event
		MobclickAgent.onEvent(cxt, key, event);
	}

	public final static void onEventValue(Context cxt, String key, int du) {
		onEventWithValue(cxt, key, null, du);
	}

	/**
	 *
	 * @param cxt
	 * @param key
	 * @param event 事件属性
	 * @param du 事件数值
	 */
	public final static void onEventWithValue(Context cxt, String key,
                                              Map<String, String> event, int du) {
		// A null map is replaced with a new one, and the value du is sent along with time and
		// version.
		if (null == event)
			event = new ArrayMap<String, String>();

		// 在 event 中设置 key 截取当前时间的 小时数格式
		event.put("time",
				AppUtils.formatTimestampWithPattern(
						System.currentTimeMillis() / 1000, "HH").toString());
		// 在 event 中设置 version 当前的版本号
		event.put("version", AppUtils.getVersionName(cxt));

		// 发送统计event

		MobclickAgent.onEventValue(cxt, key, event, du);
	}

	public final static void onEventSimple(Context cxt, String key) {
		onEvent(cxt, key, null);
	}

}
