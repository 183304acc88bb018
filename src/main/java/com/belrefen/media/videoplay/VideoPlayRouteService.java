/*
 * Serves the /media/video_play route. It builds a VideoItem from the argument map, makes it the
 * only entry of the shared PlayQueue in mode 2, and opens FullScreenMediaActivity.
 */
package com.belrefen.media.videoplay;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.common.arouter.VideoPlayIService;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.VideoItem;
import com.belrefen.media.activity.FullScreenMediaActivity;

import java.util.ArrayList;
import java.util.Map;

@Route(path = "/media/video_play")
public class VideoPlayRouteService implements VideoPlayIService {

    @Override
    public void playVideo(Map<String, Object> args, Context context) {

        // The int and boolean arguments are unboxed, so a missing videoType, encType or isNewVideo
        // throws NullPointerException. A value of the wrong type throws ClassCastException.
        String vid = (String) args.get("vid");
        String title = (String) args.get("title");
        int videotype = (int) args.get("videoType");
        String resourceId = (String) args.get("encSourceid");
        int encType = (int) args.get("encType");
        // The iv argument is stored as the item's token.
        String token = (String) args.get("iv");
        boolean isNewRes = (boolean) args.get("isNewVideo");

        VideoItem item = new VideoItem();
        // Without a vid, the item stays empty but is still queued and launched.
        if (vid != null) {
            item.setPlainUrl(vid);
            item.setSubtitle(title);
            item.setTitle(title);
            item.setType(videotype);
            item.setEncryptedUrl(resourceId);
            item.setProtection(encType);
            item.setToken(token);
            item.setEncrypted(isNewRes);
        }
        // Earlier queue contents are replaced by a fresh list holding just this item.
        PlayQueue.getInstance().items = new ArrayList<>();
        PlayQueue.getInstance().items.add(item);
        PlayQueue.getInstance().mode = 2;
        // context must be an Activity, otherwise this cast throws ClassCastException.
        FullScreenMediaActivity.launch((short) 0, (Activity) context);
    }

    @Override
    public void init(Context context) {

    }
}
