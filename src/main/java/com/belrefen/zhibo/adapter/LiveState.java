/*
 * Holds live-list state shared across screens. It is a resettable singleton carrying a selected
 * index, a checked flag, the current Zhibo and title, and a subject list with an added all-live
 * entry, plus a static 30-minute refresh timer.
 */
package com.belrefen.zhibo.adapter;

import com.belrefen.account.model.Subject;
import com.belrefen.common.util.Dimens;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播辅助类
 * 
 */
public final class LiveState {

	private static LiveState instance;

	public static short sequence;

	/**
	 * 距上次刷新超过30分钟时记录当前时间并返回true
	 */
	public static boolean isRefreshDue() {
		long curTime = System.currentTimeMillis();
		// 1800000 ms is 30 minutes; lastTime starts at 0, so the first call returns true.
		if (curTime - lastTime > 1800000) {
			lastTime = curTime;
			return true;
		}
		return false;
	}

	/**
	 * 上次刷新时间
	 */
	public static long lastTime;

	public final static LiveState getInstance() {
		if (null == instance) {
			instance = new LiveState();
		}
		return instance;
	}

	private List<Subject> subjects;

	public List<Subject> getSubjects() {
		// Built once, and only after Dimens.subjects is set, so until then null is returned.
		if (null == subjects && Dimens.subjects != null) {
			int len = Dimens.subjects.size();
			subjects = new ArrayList<Subject>(len);
			subjects.add(new Subject(0, "全部直播"));
			Subject s;
			for (int i = 0; i < len; i++) {
				s = Dimens.subjects.get(i);
				subjects.add(new Subject(s.getId(), s.getName()));
			}
		}
		return subjects;
	}

	public int index = -1;

	public boolean checked = false;

	public Zhibo zhibo;

	public String title;

	/**
	 * The next getInstance call then creates fresh state with index -1.
	 */
	public final static void reset() {
		instance = null;
	}
}
