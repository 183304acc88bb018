/*
 * Parses the opening-video part of an app config response into VideoUrls, and keeps the raw body
 * for sendGet. It overrides parsing entirely, so HomeConfigHolder and the menu list are not
 * updated by this subclass.
 */
package com.belrefen.home.video;

import com.belrefen.common.util.AppUtils;
import com.belrefen.home.task.AppConfigTask;
import com.belrefen.util.callback2.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：视频配置文件解析
 */

public class VideoConfigParser extends AppConfigTask {

    private VideoUrls videoUrls;

    public VideoConfigParser(TaskCallback callback) {
        // Uses the default config key of AppConfigTask.
        super(callback);
    }

    @Override
    protected void parseData(String json) throws JSONException {
        if (AppUtils.isBlankOrNull(json)) {
            return;
        }
        this.responseJson = json;
        JSONObject jb = new JSONObject(json);
        JSONObject videoJb = jb.optJSONObject("open_video");
        // videoUrls is only replaced when "open_video" is an object, so a later parse without it
        // leaves the earlier urls in place.
        if (videoJb != null) {
            String iponex = videoJb.optString("iponex");
            String normal = videoJb.optString("normal");
            videoUrls = new VideoUrls();
            videoUrls.setIponexUrl(iponex);
            videoUrls.setNormalUrl(normal);
        }
    }

    /**
     * Returns the last parsed urls, or null if no parse has found "open_video".
     */
    public VideoUrls sendPost() {
        return videoUrls;
    }
}
