/*
 * Turns a tapped class hour into a play queue and opens the full-screen player on it. navigate
 * flattens every class hour of the current hour's series, section by section, into VideoItems
 * through toVideoItem. It remembers the queue index of the tapped hour, then fills the shared
 * PlayQueue and starts the player. toVideoItem copies the hour's data and replaces the network
 * address with the local file when the download has finished.
 */
package com.belrefen.course.core;

import android.app.Activity;
import android.text.TextUtils;

import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.ApiPaths;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.player.key.PlayerKeys;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a class hour of a course: the class hours of the series that holds it become the play
 * queue, a finished download playing from its local file with its stored key, and the full-screen
 * player opens on the chosen hour.
 */
public final class ClassHourNavigator {

    public static void navigate(List<Series> series, ClassHour current, Activity activity) {
        List<VideoItem> queue = new ArrayList<>();
        int selected = 0;
        for (Series s : series) {
            // Only the series whose id matches the hour's series id is used; series or sections
            // without lists are skipped.
            if (s.getId() != current.getSeriesId() || s.getSectionList() == null) continue;
            for (Section section : s.getSectionList()) {
                if (section.getChList() == null) continue;
                for (int i = 0; i < section.getChList().size(); i++) {
                    ClassHour hour = section.getChList().get(i);
                    // selected is the queue size before adding. Sections of 3 and 2 hours, with
                    // the tapped hour second in the second section, give 4; if no id matches,
                    // playback starts at 0.
                    if (hour.getId() == current.getId()) selected = queue.size();
                    queue.add(toVideoItem(hour, i == 0, activity));
                }
            }
        }
        // An empty queue leaves PlayQueue untouched and opens nothing.
        if (queue.isEmpty()) return;
        PlayQueue.getInstance().items = queue;
        PlayQueue.getInstance().setSelectedIndex(selected);
        KeFullScreenMediaActivity.start((short) 0, activity);
    }

    private static VideoItem toVideoItem(ClassHour hour, boolean firstOfSection, Activity activity) {
        VideoItem item = new VideoItem();
        item.setType(0);
        item.setTitle(hour.getName());
        item.label = hour.getName();
        item.name = hour.getChapterName();
        // i restarts for each section, so only each section's first hour shows its title.
        item.titleVisible = firstOfSection;
        // The hour's ids are stored in these item fields under their existing names, and each
        // (int) cast keeps only the low 32 bits of a long id.
        item.setPosition((int) hour.getId());
        item.quality = (int) hour.getCourseId();
        item.fileSize = hour.getSectionId();
        item.downloadState = (int) hour.getSeriesId();
        item.timestamp = hour.getProjectId();
        item.chapterId = (int) hour.getSubjectId();
        item.rank = hour.isTkSpecific;
        item.fileName = hour.getVid();
        item.setEncryptedUrl(hour.getSourceId());
        item.setProtection(hour.getEncyptType());
        item.setEnabled(hour.canDownload && !hour.locked);
        item.fileHash = PlayerKeys.makeKey(hour.getVid(), hour.getSourceId());
        // Without a source id the vid is the address; otherwise it is the CDN URL built from the
        // source id.
        item.remark = TextUtils.isEmpty(hour.getSourceId()) ? hour.getVid() : ApiPaths.getVideoCdnUrl(hour.getSourceId());
        GDownloadInfo download = GreenDaoUtils.queryDownloadByVid(activity, item.fileHash, hour.getId());
        // The state is checked for null before unboxing, and only a state equal to SUCCESS counts
        // as finished. That record's save path then replaces the address, and its stored key fills
        // coverUrl.
        if (download != null && download.getState() != null && download.getState() == HttpHandler.State.SUCCESS.value()) {
            item.remark = download.getFileSavePath();
            item.coverUrl = download.getKey();
        }
        return item;
    }
}
