/*
 * Caches response strings as files in a request folder of the app's files dir, one file per
 * requestURL string. The subject list is stored under the fixed name subjects.
 */
package com.belrefen.common.util;

import android.content.Context;

import com.belrefen.account.model.Subject;

import java.io.File;
import java.util.List;

/**
 * 配置读取缓存，轻量级应用缓存
 * 
 */
public class RequestCache {

	public final static File requestDir(Context cxt) {
		return FileUtils.getDiskFilesDir(cxt, "request");
	}

	public final static String readRequest(Context cxt, String requestURL) {
		// Without a context nothing is read, and null is returned.
		if (null == cxt) {
			return null;
		}

		// requestURL is used as-is as the file name inside the request folder.
		return FileUtils.readFileToString(new File(requestDir(cxt), requestURL));
	}

	public final static boolean writeRequest(Context cxt, String response,
			String requestURL) {
		if (null == cxt) {
			return false;
		}

		return FileUtils.writeStringToFile(new File(requestDir(cxt), requestURL), response);
	}

	public final static boolean saveSubjects(Context cxt, String subjects) {
		return writeRequest(cxt, subjects, "subjects");
	}

	/**
	 * The subjects saved last, or null when none are saved or they cannot be read.
	 */
	public final static List<Subject> getSubjects(Context cxt) {
		String json = readRequest(cxt, "subjects");
		return AppUtils.isBlankOrNull(json) ? null : Subject.list(json);
	}

}
