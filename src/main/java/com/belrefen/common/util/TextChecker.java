/*
 * Checks strings for blank content and for parsable JSON.
 */
package com.belrefen.common.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本内容检测方法类
 * 
 */
public class TextChecker {

	/**
	 * 检查文本是否为空或null
	 */
	public static boolean isBlankText(String soruce) {
		if (null == soruce)
			return true;

		// Because of the trim, whitespace-only strings count as blank, and so does "null" with or
		// without surrounding spaces.
		soruce = soruce.trim();
		if ("null".equals(soruce))
			return true;

		// 去掉两端空格后为空则返回true
		if (0 == soruce.length())
			return true;
		else
			return false;
	}

	/**
	 * 判断字符串是否是json
	 */
	public static boolean isJson(String sJson) {
		if (TextUtils.isEmpty(sJson)) {
			return false;
		}
		try {
			// Input starting with [ must parse as a JSONArray and anything else as a JSONObject,
			// so "42" is reported as not JSON.
			if(sJson.startsWith("[")){
				new JSONArray(sJson);
			}else {
				new JSONObject(sJson);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
