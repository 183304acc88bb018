/*
 * Logs through logWriter when one is set, and otherwise through android.util.Log. Each message is
 * tagged with the class, method and line of the code that called the logger. Each public method
 * gets that frame from callerElement and turns it into a tag with formatCaller. debug and info
 * also unescape Unicode sequences in the message, and info splits long messages when writing to
 * Logcat.
 */
package com.belrefen.common.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

/**
 * 统一的日志管理工具类
 * 
 */
public class Logger {

	/** 用于在Logcat中标识Log的可选标签 */
	public static String tagPrefix = "";

	/** 是否启用日志 */
	public static boolean enabled = true;

	/** 全局日志类接口。其值为空时不予理睬，设置为任意类时，日志输出至此类 */
	public static LogWriter logWriter;

	/** 日志功能接口类 */
	public static interface LogWriter {
		/** 输出Debug级别的消息 */
		void verbose(String tag, String msg);

		/** 输出Error级别的消息 */
		void logError(String tag, String msg);

		/** 输出Info级别的消息 */
		void logInfo(String tag, String msg);

		/** 输出Warn级别的消息 */
		void logWarn(String tag, String msg);
	}

	// Log开关。
	private final static boolean debugEnabled = enabled;
	/**
	 * These flags copy enabled once, when the class is initialized; the log methods also read
	 * enabled on each call, so changing it later takes effect.
	 */
	private final static boolean errorEnabled = enabled;
	private final static boolean infoEnabled = enabled;
	private final static boolean warnEnabled = enabled;
	private final static boolean verboseEnabled = enabled;
	private final static boolean assertEnabled = enabled;

	/**
	 * 调用该日志的上游调用者类
	 * 
	 * @return 调用者所在位置信息
	 */
	public static StackTraceElement callerElement() {
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
		// The index relies on a fixed call depth: a log method calls callerElement directly.
		// Adding a call in between, or calling callerElement from elsewhere, returns a different
		// frame.
		return stacks[4];
	}

	/**
	 * 按照指定的格式，格式化调用放信息
	 * 
	 * @param caller
	 */
	private static String formatCaller(StackTraceElement caller) {
		String className = caller.getClassName();
		StringBuilder result = new StringBuilder(className.substring(className
				.lastIndexOf(".") + 1));

		result.append(String.format(".%s(L:%d)", caller.getMethodName(),
				caller.getLineNumber()));

		if (!TextUtils.isEmpty(tagPrefix)) {
			result.insert(0, tagPrefix + ":");
		}

		return result.toString();
	}

	private final static String buildQuery(Map<String, String> params) {
		StringBuffer buffer = new StringBuffer();
		buffer.append('?');

		if (null != params && params.size() > 0) {
			for (String key : params.keySet()) {
				buffer.append(key);
				buffer.append('=');
				buffer.append(params.get(key));
				buffer.append('&');
			}
		}

		// Cutting the last character drops the trailing '&', or the lone '?' when there are no
		// params. Example: {a=1, b=2} gives "?a=1&b=2", in keySet order, and null gives "".
		return buffer.substring(0, buffer.length() - 1).toString();
	}

	public static void debug(String message) {
		if (!debugEnabled || !enabled) {
			return;
		}
		StackTraceElement caller = callerElement();
		String tag = formatCaller(caller);
		message = UnicodeUtils.unescapeUnicode(message);

		// A set logWriter receives debug messages through verbose.
		if (null != logWriter) {
			logWriter.verbose(tag, message);
		} else {
			Log.d(tag, message);
		}
	}

	/**
	 * Logs whatever the value of enabled. Example: msg "load" with {id=3} logs "load?id=3".
	 */
	public final static void warnWithParams(String msg,
			Map<String, String> params) {
		StackTraceElement caller = callerElement();
		String tag = formatCaller(caller);

		StringBuilder message = new StringBuilder();
		message.append(msg);
		message.append(buildQuery(params));

		if (null != logWriter) {
			logWriter.logWarn(tag, message.toString());
		} else {
			Log.w(tag, message.toString());
		}
	}

	public static void error(String message) {
		if (!errorEnabled || !enabled) {
			return;
		}
		StackTraceElement caller = callerElement();
		String tag = formatCaller(caller);

		if (null != logWriter) {
			logWriter.logError(tag, message);
		} else {
			Log.e(tag, message);
		}
	}

	public static void info(String message) {
		if (!infoEnabled || !enabled) {
			return;
		}
		StackTraceElement caller = callerElement();
		String tag = formatCaller(caller);
		message = UnicodeUtils.unescapeUnicode(message);

		String sub = null;

		// 分段输出，每段不超过2048个字符
		if (null != logWriter) {
			// 如果是自定义方式记录，那么直接写入而不做分割
			logWriter.logInfo(tag, message);
		} else {
			// Example: a 5000-character message is logged as pieces of 2048, 2048 and 904
			// characters, all with the same tag.
			while (message.length() > 2048) {
				sub = message.substring(0, 2048);
				message = message.substring(sub.length());

				Log.i(tag, sub);
			}

			Log.i(tag, message);
		}
	}
}
