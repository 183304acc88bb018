/*
 * Fetches the live entries for a resource and opens the first one, choosing how to open it from
 * its status. loadLives stores the listener and starts a LiveListRequest with this presenter as
 * its callback. onTaskBack then reads that request's result and passes the first entry to openLive
 * without an activity, so an entry with status 4 goes to the listener. The listener and the
 * current request are shared state, and each loadLives call cancels the request still held in the
 * field.
 */
package com.belrefen.goods.live;

import android.app.Activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.goods.model.SaasLive;
import com.belrefen.goods.request.LiveListRequest;
import com.belrefen.util.callback2.TaskCallback;
import com.tencent.smtt.sdk.TbsVideo;

import java.util.List;

public class LivePresenter implements TaskCallback {

    private LiveListRequest liveRequest;
    private OnLiveClickListener listener;

    public void loadLives(OnLiveClickListener listener, long resourceId) {
        this.listener = listener;
        // The previous request is cancelled before the field is replaced, because onTaskBack reads
        // whichever request the field holds at that moment.
        if (null != liveRequest) {
            liveRequest.cancel();
        }

        liveRequest = new LiveListRequest(this, resourceId);
        liveRequest.start();
    }

    public void openLive(SaasLive live, Activity activity) {
        if (null == live) {
            return;
        }

        switch (live.getNowStatus()) {
            case 1:
            case 3:
                break;
            case 2:
                Postcard postcard = ARouter.getInstance().build("/common/h5/index")
                        .withString("url", live.getUrl());
                postcard.navigation();
                break;
            case 4:
                // 腾讯X5播放
                if (null != activity) {
                    TbsVideo.openVideo(activity, live.getUrl());
                    return;
                }

                // This path runs when openLive is called without an activity, as onTaskBack does,
                // so the listener decides how to show the entry.
                if (null != listener) {
                    listener.onLiveClick(live);
                    return;
                }
                break;
            default:
                return;
        }
    }

    @Override
    public void onTaskBack(short tag) {
        // Only code 1 with zero flags is acted on, and only while both a listener and a request
        // are present.
        short code = CodeMessageTask.extractCode(tag);
        short error = CodeMessageTask.extractFlags(tag);

        switch (code) {
            case 1:
                if (null == listener) {
                    return;
                }

                if (null == liveRequest) {
                    return;
                }

                if (error != 0) {
                    return;
                }

                List<SaasLive> lives = liveRequest.getLives();
                if (null != lives) {
                    openLive(lives.get(0), null);
                }
                break;
        }
    }
}
