package com.belrefen.util.course;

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
