/*
 * Static storage helpers: free bytes at a path, a file's size in megabytes as text, file deletion,
 * and the app's storage roots. listAvaliableStorage puts the primary root first and a secondary
 * one second when it exists. getUserSetUrl picks one of them and appends a configured suffix.
 */
package com.belrefen.db.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * SdCard
 */
public class SdCard {

	/**
	 * Free bytes are block size times available blocks, e.g. 4096 × 250000 = 1,024,000,000; a null
	 * path or any StatFs failure gives 0.
	 */
	public static long getAvailableSize(String url) {// Byte
		if (url == null) {
			return 0;
		}
		StatFs statfs;
		long sdCardCanUseSize = 0;
		try {
			File localFile1 = new File(url);
			File localFile2 = localFile1;
			statfs = new StatFs(localFile2.getPath());
			long l1 = statfs.getBlockSize();
			long l2 = statfs.getAvailableBlocks();
			sdCardCanUseSize = l1 * l2;
		} catch (Exception e) {
		}
		return sdCardCanUseSize;
	}

	/****************************************************************************
	 * Mb
	 ***************************************************************************/
	public static String getFileSize(String fileUrl) {
		DecimalFormat localDecimalFormat = new DecimalFormat("0.00");
		String str = "";
		File file = new File(fileUrl);
		try (FileInputStream in = new FileInputStream(file)) {
			// Bytes from available() are divided by 1024 twice and formatted with two decimals, so
			// 5,242,880 bytes gives "5.00". A missing or unreadable file yields an empty string.
			float size = in.available() / 1024.0F / 1024.0F;
			str = localDecimalFormat.format(size);

		} catch (Exception e) {
			str = "";
		}
		return str;
	}

	public static void deleteVideoFile(String videoUrl) {
		try {
			File file = new File(videoUrl);
			// The boolean result is ignored, so a file that cannot be deleted is left without any
			// report.
			file.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public static String getUserSetUrl(Context context, String urlConf, boolean isSavedInSDCard2) {
		List<StorageInfo> storages = listAvaliableStorage(context);
		int index = 0;
		// The second root is used only when it is requested and present; otherwise the first,
		// which the list always has when it returns.
		if (isSavedInSDCard2 && storages.size() > 1) {
			index = 1;
		}
		String url = storages.get(index).path;
		url += urlConf;
		return url;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static List<StorageInfo> listAvaliableStorage(Context context) {
		List<StorageInfo> storages = new ArrayList<StorageInfo>();
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			try {
				File[] files = context.getExternalFilesDirs(null);
				String pathEx = files[0].getAbsolutePath();
				// drop the trailing "files" directory name
				pathEx = pathEx.substring(0, pathEx.length() - 5);
				storages.add(new StorageInfo(pathEx));
				// Entries can be null when a volume is unavailable. The secondary path keeps its
				// files directory and gets a trailing slash, unlike the trimmed primary.
				if (files.length > 1 && files[1] != null) {
					pathEx = files[1].getAbsolutePath() + "/";
					storages.add(new StorageInfo(pathEx));
				}

			} catch (Exception e) {
				// On any failure, falls back to the root of primary external storage.
				String pathEx = Environment.getExternalStorageDirectory().getAbsolutePath();
				storages.add(new StorageInfo(pathEx));
			}
		} else {
			File[] files = { context.getExternalFilesDir(null) };
			String pathEx = files[0].getAbsolutePath();
			pathEx = pathEx.substring(0, pathEx.length() - 5);
			storages.add(new StorageInfo(pathEx));
		}
		return storages;
	}
}
