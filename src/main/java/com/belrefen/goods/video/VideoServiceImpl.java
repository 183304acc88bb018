/*
 * Video progress service registered with ARouter under /video/service. init must run first, since
 * two updateVideo overloads use its context for greenDAO access. One overload writes a local
 * progress row keyed by the item's position, and another reads it back into the playback
 * controller. The third passes progress to ProgressRequest and, optionally, StudyPositionRequest.
 */
package com.belrefen.goods.video;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.util.AppUtils;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.VideoProgress;
import com.belrefen.db.greendao.VideoProgressDao;
import com.belrefen.goods.request.ProgressRequest;
import com.belrefen.goods.request.StudyPositionRequest;
import com.belrefen.media.VideoItem;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.service.VideoSetIService;

@Route(path = "/video/service")
public class VideoServiceImpl implements VideoSetIService {
    private Context context;

    @Override
    public void updateVideo(Object obj) {
        // Looks up local progress by position when non-zero, otherwise by fileName, and copies it
        // to the controller's retryCount. No row, a blank file name or a negative value gives 0.
        // Example: stored 120 gives 120, stored -1 gives 0.
        VideoItem item = (VideoItem) obj;
        int VideoPosition = 0;
        VideoProgress progress;
        if (item.getPosition() != 0) {
            progress = GreenDaoUtils.getVideoProgressDao(context).queryBuilder().where(VideoProgressDao.Properties.Id.eq(item.getPosition())).unique();
        } else {
            if (AppUtils.isBlankOrNull(item.fileName))
                progress = null;
            else {
                progress = GreenDaoUtils.getVideoProgressDao(context).queryBuilder().where(VideoProgressDao.Properties.Id.eq(item.fileName)).unique();
            }
        }

        if (progress != null) {
            int position = progress.getProgress();
            if (position >= 0) {
                VideoPosition = position;
            }
        }
        AbsVideoPlayerCtrl.getPlaybackController().retryCount = VideoPosition;
    }

    @Override
    public void updateVideo(Object obj, int time, boolean isUpdateStudyVideoPosition) {
        VideoItem item = (VideoItem) obj;
        // Progress is always sent; the study-position request runs only when the flag is set.
        ProgressRequest request = new ProgressRequest(null, item, time);
        request.start();
        if (isUpdateStudyVideoPosition) {
            StudyPositionRequest request1 = new StudyPositionRequest(null, item);
            request1.start();
        }
    }

    @Override
    public void updateVideo(Object obj, boolean isDelete, int time) {
        VideoItem item = (VideoItem) obj;
        // Position 0 saves nothing; insertOrReplace overwrites any row with the same key.
        if (item.getPosition() != 0) {
            //更新本地进度
            VideoProgress progress = new VideoProgress(Long.valueOf(item.getPosition()), item.fileName, time);
            GreenDaoUtils.getVideoProgressDao(context).insertOrReplace(progress);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
