/*
 * Keeps question text files under the app cache directory, one folder per kind with the item id as
 * the file name. A file is fresh for 24 hours after its last write. Reads return an empty string
 * when nothing usable is stored. The class also maps type codes and true/false values to display
 * text.
 */
package com.belrefen.tiku.cache;

import android.content.Context;

import com.belrefen.tiku.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of question pages kept on the device: the stem and analysis HTML and the info JSON of each
 * question, fetched once a day at most.
 */
public final class HtmlCache {
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day.
	 */
	private static final long MAX_AGE = 24 * 60 * 60 * 1000L;
	private static final String[] TYPE_NAMES = {"单选题", "多选题", "判断题", "不定项选择题", "综合题", "简答题", "选择题"};

	private HtmlCache() {
	}

	public static boolean isValidQuestionType(int type) {
		// Codes are 1-based: code 1 is TYPE_NAMES[0], and the highest valid code equals the array
		// length, 7.
		return type >= 1 && type <= TYPE_NAMES.length;
	}

	public static String getQuestionTypeName(int type) {
		return isValidQuestionType(type) ? TYPE_NAMES[type - 1] : "";
	}

	/** The text shown for a true/false answer value ("1" or "0"); other values as they are. */
	public static String getJudgeOptionText(Context context, String answer) {
		String[] values = context.getResources().getStringArray(R.array.tk_judge_option_value);
		String[] texts = context.getResources().getStringArray(R.array.tk_judge_option_text);
		// values and texts are parallel arrays, so a match at index i returns texts[i], and the
		// first match wins.
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(answer)) return texts[i];
		}
		return answer;
	}

	public static boolean isExamHtmlFresh(Context context, int itemId) {
		return isFresh(file(context, "exam", itemId));
	}

	public static boolean isAnalysisHtmlFresh(Context context, int itemId) {
		return isFresh(file(context, "analysis", itemId));
	}

	public static boolean isInfoFresh(Context context, int itemId) {
		return isFresh(file(context, "info", itemId));
	}

	public static void saveExamHtml(Context context, String html, int itemId) {
		write(file(context, "exam", itemId), html);
	}

	public static void saveAnalysisHtml(Context context, String html, int itemId) {
		write(file(context, "analysis", itemId), html);
	}

	public static void saveInfo(Context context, String json, int itemId) {
		write(file(context, "info", itemId), json);
	}

	public static String getExamHtml(Context context, int itemId) {
		return read(file(context, "exam", itemId));
	}

	public static String getAnalysisHtml(Context context, int itemId) {
		return read(file(context, "analysis", itemId));
	}

	public static String getNotesHtml(Context context, int itemId) {
		return read(file(context, "notes", itemId));
	}

	public static String getInfoText(Context context, int itemId) {
		return read(file(context, "info", itemId));
	}

	private static File file(Context context, String kind, int itemId) {
		// mkdirs runs on every call, so read and write never create the folder themselves.
		File dir = new File(context.getCacheDir(), "tiku/" + kind);
		dir.mkdirs();
		return new File(dir, String.valueOf(itemId));
	}

	private static boolean isFresh(File f) {
		// Example: a file written 23 hours ago is fresh, one written 25 hours ago is not, and a
		// missing file never is.
		return f.exists() && System.currentTimeMillis() - f.lastModified() < MAX_AGE;
	}

	private static void write(File f, String text) {
		// Null or empty text leaves any existing file and its timestamp untouched.
		if (text == null || text.isEmpty()) return;
		// An I/O failure is printed but not reported to the caller.
		try (OutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String read(File f) {
		if (!f.exists()) return "";
		try (InputStream in = new FileInputStream(f)) {
			// The buffer is sized from the file length and filled in a loop, because one read may
			// return fewer bytes; only the n bytes read are decoded.
			byte[] b = new byte[(int) f.length()];
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) break;
				n += r;
			}
			return new String(b, 0, n, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
