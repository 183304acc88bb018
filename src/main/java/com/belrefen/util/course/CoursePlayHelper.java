/*
 * Fills the shared PlayQueue singleton with a list of videos and the index to start at; playSeries
 * then opens the full-screen player, while playZhibo only prepares the queue.
 */
package com.belrefen.util.course;

import android.app.Activity;

import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.model.ClassHour;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.zhibo.model.Zhibo;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放辅助类：把要播放的视频放入播放列表，由全屏播放界面播放
 */
public final class CoursePlayHelper {

	private static CoursePlayHelper instance;

	private CoursePlayHelper() {
	}

	public static CoursePlayHelper getInstance() {
		if (instance == null) {
			instance = new CoursePlayHelper();
		}
		return instance;
	}

	/**
	 * 系列课：列表成为播放列表，选中课时所在的一项后打开全屏播放
	 */
	public void playSeries(List<VideoItem> items, ClassHour current, Activity activity) {
		// Stays 0 when no item's position equals the class hour id; with several matches the last
		// one wins. E.g. positions 3, 7, 9 with id 7 select index 1.
		int selected = 0;
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPosition() == current.getId()) {
				selected = i;
			}
		}
		// The caller's list object itself becomes the queue, so later changes to that list show in
		// the queue.
		PlayQueue.getInstance().items = items;
		PlayQueue.getInstance().setSelectedIndex(selected);
		KeFullScreenMediaActivity.start((short) 0, activity);
	}

	/**
	 * 直播回放：回放视频成为播放列表中唯一的一项并被选中
	 */
	public void playZhibo(Zhibo zhibo) {
		VideoItem item = new VideoItem();
		item.setTitle(zhibo.title);
		item.setPlainUrl(zhibo.vid);
		List<VideoItem> items = new ArrayList<VideoItem>();
		items.add(item);
		PlayQueue.getInstance().items = items;
		PlayQueue.getInstance().setSelectedIndex(0);
	}
}
