package com.belrefen.common.util;

import android.content.Context;

import java.io.File;

/**
 * 配置读取缓存，轻量级应用缓存
 * 
 */
public class RequestCache {

	public final static File requestDir(Context cxt) {
		// Cache files are named directly by requestURL, so the URL must be a valid file name.
		return FileUtils.getDir(cxt, "request");
	}

	public final static String readRequest(Context cxt, String requestURL) {
		if (null == cxt) {
			// A null context returns null here, while writeRequest returns false.
			return null;
		}

		return FileUtils.readFile(new File(requestDir(cxt), requestURL));
	}

	public final static boolean writeRequest(Context cxt, String response,
			String requestURL) {
		if (null == cxt) {
			return false;
		}

		return FileUtils.writeFile(new File(requestDir(cxt), requestURL), response);
	}

}
