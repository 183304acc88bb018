/*
 * Caps how often a popup ad is shown by keeping a per-id display count in the "home_ad_display"
 * preferences. shouldShowAd checks and increments that count and remembers the id, which
 * saveDisplayCount reuses to overwrite it.
 */
package com.belrefen.util.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixberix.tiku.kjzc.CjzcApplication;

public class AdDisplayUtil {

	/**
	 * 默认最多显示2次
	 */
	public static final int MAX_COUNT = 2;
	/**
	 * 弹窗广告展示的id
	 */
	private static int adId;

	/**
	 * 判断是否还要展示该广告，展示时累加展示次数
	 */
	public static final boolean shouldShowAd(Context context, int id) {
		adId = id;
		SharedPreferences sp = context.getSharedPreferences("home_ad_display", Context.MODE_PRIVATE);
		int times = sp.getInt("display-" + id, 0);
		// With MAX_COUNT 2, a stored count of 0 or 1 shows the ad and becomes 1 or 2. At 2 the ad
		// is refused and nothing is written.
		boolean display = times < MAX_COUNT;// true 显示弹窗广告 false 不显示弹窗广告
		if (display) {
			times++;
			sp.edit().putInt("display-" + id, times).apply();
		}
		return display;
	}

	/**
	 * 保存广告展示的展示次数
	 */
	public static final void saveDisplayCount(Context context, int index) {
		Context cont = context;
		if (cont == null) {
			cont = CjzcApplication.getInstance().
					getApplicationContext();
		}
		cont.getSharedPreferences("home_ad_display", Context.MODE_PRIVATE).
				edit().putInt("display-" + adId, index).apply();
	}
}
