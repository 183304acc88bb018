/*
 * Sends a video item's identifiers and the current student id to study-api/study/position with a
 * Basic Authentication header, and discards the response body. getParams does all the work,
 * setting the headers and URL as side effects before it returns eight parameters. getKeyNames
 * names the response's message, status and result fields.
 */
package com.belrefen.goods.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.media.VideoItem;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 上传学习时间
 */
public class StudyPositionRequest extends CodeMessageTask {

    private VideoItem videoInfo;

    public StudyPositionRequest(TaskCallback callback, VideoItem info) {
        super(callback);
        this.videoInfo = info;
    }

    @Override
    protected void parseData(String data) {
    }

    @Override
    protected Map<String, String> getParams() {
        // videoInfo must be non-null here; unlike ProgressRequest, this method reads it without a
        // check.
        Map headers = new ArrayMap<>();
        headers.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(headers);
        url = ApiUrls.getDefaultBaseUrl() + "study-api/study/position";

        Map<String, String> params = new ArrayMap<>();
        // Fields are paired with parameters as they stand, for example updateTime as cs_item_id
        // and expireTime as resource_id.
        params.put("cs_item_id", String.valueOf(videoInfo.updateTime));
        params.put("student_id", String.valueOf(User.me().getStudentId()));
        params.put("course_id", String.valueOf(videoInfo.lastWatched));
        params.put("gradation_id", String.valueOf(videoInfo.totalSeconds));
        params.put("syllabus_id", String.valueOf(videoInfo.bitrate));
        params.put("resource_id", String.valueOf(videoInfo.expireTime));
        params.put("resource", videoInfo.category);
        // String.valueOf turns a null title into the text "null", while a null category goes into
        // the map as a null value.
        params.put("resource_name", String.valueOf(videoInfo.getTitle()));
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
