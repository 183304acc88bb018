/*
 * Throttles up to three kinds of request through a lazily created singleton that records when each
 * was last allowed; allowAction checks and records in one call. It also serves as a TaskCallback
 * whose callback does nothing.
 */
package com.belrefen.util;

import com.belrefen.util.callback2.TaskCallback;

/**
 * 请求频率控制器
 *
 * 控制请求的发送频率，防止在短时间内重复发起相同的请求。
 * 使用时间戳机制，支持不同时间间隔的频率限制。
 */
public class FrequencyLimiter implements TaskCallback {

	/** 时间戳数组，记录各类请求的最后发送时间 */
	private long[] timestamps = new long[3];

	/**
	 * 设置或重置时间戳
	 *
	 * @param index 时间戳索引
	 * @param mark  true为标记当前时间，false为重置为0
	 */
	public final void setTimestamp(int index, boolean mark) {
		if (mark)
			timestamps[index] = System.currentTimeMillis();
		else
			timestamps[index] = 0;
	}

	/**
	 * 检查是否允许发送请求
	 *
	 * @param index 时间戳索引，0为1小时限制，其他为30分钟限制
	 * @return true表示允许发送，false表示超过频率限制
	 */
	public final boolean allowAction(int index) {
		// 根据索引确定时间间隔限制：0为1小时，其他为30分钟
		long limit = index != 0 ? 30 * 60 * 1000L : 60 * 60 * 1000L;
		long now = System.currentTimeMillis();
		// 检查当前时间与上次发送的间隔是否超过限制
		if (now - timestamps[index] > limit) {
			timestamps[index] = now;
			return true;
		}
		return false;
	}

	/**
	 * 私有构造函数，初始化时间戳
	 */
	private FrequencyLimiter() {
		// Index 2 stays 0, so its first allowAction passes; indexes 0 and 1 wait a full window
		// after construction.
		timestamps[0] = System.currentTimeMillis();
		timestamps[1] = timestamps[0];
	}

	private static FrequencyLimiter instance;

	/**
	 * 获取单例实例
	 */
	public static FrequencyLimiter getInstance() {
		if (instance == null) {
			synchronized (FrequencyLimiter.class) {
				instance = new FrequencyLimiter();
			}
		}
		return instance;
	}

	/** 任务回调接口实现（空实现） */
	@Override
	public void onTaskBack(short id) {
	}

}
