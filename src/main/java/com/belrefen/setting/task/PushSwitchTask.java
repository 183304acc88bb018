/*
 * Sends the push on/off choice to the server: the constructor keeps the value, getParams posts it
 * as setval with act livePushSet, and onStringResponse stores the reply's status and desc.
 */
package com.belrefen.setting.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息开关
 *
 */
public class PushSwitchTask extends ThreadRequest {

    /**
     * 2是打开，1是关闭
     */
    private String pushValue;

    public PushSwitchTask(TaskCallback callback, short taskCode, String value) {
        super(callback, taskCode);
        pushValue = value;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.SET_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("act", "livePushSet");
        map.put("setval", pushValue);
        ApiUrls.putLoginParams(map, "livePushSet");

        return map;
    }

    private String status, desc;


    @Override
    protected void onStringResponse(String str) throws JSONException {
        JSONObject jo = new JSONObject(str);
        // getString, unlike optString, throws JSONException when the key is missing, so a reply
        // lacking status or desc fails parsing.
        status = jo.getString("status");
        desc = jo.getString("desc");

    }

}
