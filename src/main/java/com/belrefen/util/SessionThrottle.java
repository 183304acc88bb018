/*
 * Keeps eight last-run timestamps in a lazily created singleton and lets the action at each index
 * proceed at most once per 15 minutes, recording the time when it does. The logic matches the
 * timestamp part of AppState, but this array is separate from it.
 */
package com.belrefen.util;

/**
 * 请求时间戳管理器
 *
 * 管理各类请求操作的最后执行时间戳，避免短时间内重复执行。
 * 支持时间戳的设置、查询和重置操作。
 */
public class SessionThrottle {

	/** 时间戳数组，记录各类操作的最后执行时间 */
	private long[] timestamps = new long[8];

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
	 * 检查是否超过指定的时间间隔
	 *
	 * @param index 时间戳索引
	 * @return true表示超过15分钟，可以执行操作；false表示未超过
	 */
	public final boolean isIntervalElapsed(int index) {
		long now = System.currentTimeMillis();
		// Example: after resetAll, index 3 is 0, so the next check passes and stamps now; a repeat
		// 10 minutes later returns false.
		if (now - timestamps[index] > 15 * 60 * 1000L) {
			timestamps[index] = now;
			return true;
		}
		return false;
	}

	/**
	 * 私有构造函数，初始化时间戳
	 */
	private SessionThrottle() {
		// Indexes 0 to 2 block for 15 minutes after construction; 3 to 7 start at 0 and pass at
		// once.
		timestamps[0] = System.currentTimeMillis();
		timestamps[1] = timestamps[0];
		timestamps[2] = timestamps[0];
	}

	private static SessionThrottle instance;

	/**
	 * 获取单例实例
	 */
	public static SessionThrottle getInstance() {
		if (instance == null) {
			synchronized (SessionThrottle.class) {
				instance = new SessionThrottle();
			}
		}
		return instance;
	}

	/**
	 * 重置时间戳（索引1除外）
	 */
	public void resetAll() {
		// Index 1 is left untouched and keeps its current window.
		setTimestamp(0, false);
		setTimestamp(2, false);
		setTimestamp(3, false);
		setTimestamp(4, false);
		setTimestamp(5, false);
		setTimestamp(6, false);
		setTimestamp(7, false);
	}

}
