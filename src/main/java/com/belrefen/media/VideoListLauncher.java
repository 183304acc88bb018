/*
 * Builds the shared play queue from a list of resource wrappers and opens the full-screen player.
 * Each kept wrapper becomes a VideoItem filled from the wrapper and its Resource. An item whose
 * key matches a finished download record plays from the saved local path instead of the CDN URL.
 * After the loop the selected index and the items are written to the PlayQueue singleton, and only
 * then is the full-screen activity started with mode 0.
 */
package com.belrefen.media;

import android.app.Activity;

import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.goods.model.Resource;
import com.belrefen.goods.model.ResourceWrapper;
import com.belrefen.player.key.PlayerKeys;

import java.util.ArrayList;
import java.util.List;
import com.lidroid.xutils.http.HttpHandler;

public class VideoListLauncher {

	/**
	 * 根据资源列表生成播放队列并打开全屏播放
	 * 
	 * @param isPauseing
	 *            为 false 时只加入可试听的资源
	 */
	public static final void start(List<ResourceWrapper> list, ResourceWrapper current, Activity activity,
			boolean isPauseing) {

		// Null or empty input returns before any database read, so the play queue keeps its
		// previous contents.
		if (list == null || list.size() < 1) {
			return;
		}

		// All download records are loaded once and then scanned again for every kept item.
		List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(activity).loadAll();

		List<VideoItem> videoList = new ArrayList<VideoItem>();
		List<ResourceWrapper> keptList = new ArrayList<ResourceWrapper>();
		// Both stay 0 when current is null. Every item gets the same two values, taken from the
		// selected wrapper, not from its own wrapper.
		long productId = 0;
		long courseId = 0;
		if (current != null) {
			productId = current.getGoodsId();
			courseId = current.saasCourseId;
		}
		for (ResourceWrapper rw : list) {
			// With isPauseing true every wrapper is kept. With false, wrappers whose canAudition()
			// is false are left out of both lists.
			if (!isPauseing && !rw.canAudition()) {
				continue;
			}

			VideoItem vi = new VideoItem();
			// This title is overwritten below by the resource title.
			vi.setTitle(rw.getName());
			vi.setQuality((int) productId);
			vi.lastWatched = courseId;

			Resource res = rw.getResource();
			// A missing resource ends the whole method, not just this item, so no queue is set and
			// no player opens.
			if (res == null) {
				return;
			}

			vi.setTitle(res.getTitle());
			vi.setSubtitle(res.getTitle());

			vi.setPosition((int) (rw.getId()));

			vi.setPlainUrl(res.getVideoId());
			vi.setEncryptedUrl(res.getVideoId());
			vi.setProtection(res.getEncryptType());

			vi.setEncrypted(true);
			vi.setType(8);

			vi.totalSeconds = rw.getProductContentId();

			vi.bitrate = rw.getCourseSyllabusId();
			vi.updateTime = rw.getId();
			vi.expireTime = res.getId();

			vi.category = res.getDiscriminator();

			// The default source is the CDN URL for the video ID; a matching finished download
			// replaces it below.
			vi.remark = ApiPaths.getVideoCdnUrl(res.getVideoId());

			// 父标题
			vi.name = rw.getFatherName();

			vi.label = res.getTitle();
			// The key is built from the encrypted URL, stored on the item, and compared with each
			// download record's vid.
			String key = vi.fileHash = PlayerKeys.makeAltKey(vi.getEncryptedUrl(), null);

			vi.setEnabled(false);
			if (downloadList != null) {
				for (int i = 0; i < downloadList.size(); i++) {
					GDownloadInfo gi = downloadList.get(i);
					if (gi != null && gi.getVid().equals(key)) {
						// Only records in the SUCCESS state switch the item to the local file and
						// the prefixed label. If several such records match, the last one in the
						// list wins.
						if (gi.getState().intValue() == HttpHandler.State.SUCCESS.value()) {
							vi.remark = gi.getFileSavePath();
							vi.label = activity.getString(com.belrefen.course.R.string.video_ready_done) + res.getTitle();
							vi.coverUrl = gi.getKey();
						}
					}
				}
			}
			keptList.add(rw);
			videoList.add(vi);
		}
		// The selected index is looked up in the list of wrappers that were added to videoList,
		// so it always points at the matching entry.
		if (current == null) {
			// A null current, or a current that was filtered out, starts playback at the first
			// item.
			PlayQueue.getInstance().setSelectedIndex(0);
		} else if (keptList.contains(current)) {
			PlayQueue.getInstance().setSelectedIndex(keptList.indexOf(current));
		} else {
			PlayQueue.getInstance().setSelectedIndex(0);
		}
		// The whole item list is replaced after the index is set.
		PlayQueue.getInstance().items = videoList;
		KeFullScreenMediaActivity.start((short) 0, activity);
	}
}
