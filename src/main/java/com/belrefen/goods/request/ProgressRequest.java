/*
 * Reports a status value for a video item to a study-api progress endpoint and ignores the
 * response body. getParams builds the Basic Authentication header, the URL and two parameters from
 * the VideoItem. getKeyNames gives the response field names.
 */
package com.belrefen.goods.request;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.media.VideoItem;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 视频上传进度
 */
public class ProgressRequest extends CodeMessageTask {
    private VideoItem videoInfo;
    private int status;

    public ProgressRequest(TaskCallback callback, VideoItem info, int status) {
        super(callback);
        this.videoInfo = info;
        this.status = status;
    }

    /**
     * The response body is not read, so nothing is stored from it.
     */
    @Override
    protected void parseData(String data) {

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<>();
        // Without a video item, an empty map is returned before any header or URL is set.
        if (null == videoInfo) {
            return params;
        }

        Map headers = new ArrayMap<>();
        headers.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(headers);
        // The path segment comes from lastWatched and cs_item_id comes from updateTime; both
        // fields are used as they stand.
        url = ApiUrls.getDefaultBaseUrl() + "study-api/course/" + videoInfo.lastWatched + "/progress";
        params.put("cs_item_id", String.valueOf(videoInfo.updateTime));
        params.put("status", String.valueOf(status));
        Log.i("retrofit","itemId = " + videoInfo.updateTime + ", status = " + status);
        Log.i("video", "开始上传视频状态");
        return params;
    }

    @Override
    protected Map<String, String> getKeyNames() {
        Map<String, String> names = new ArrayMap<>();
        names.put("message", "message");
        names.put("code", "status");
        names.put("data", "result");
        return names;
    }
}
