/*
 * Fetches the customer-service phone number: getParams sets the URL and getPhone form fields,
 * onStringResponse parses the JSON reply, and requestRaw returns the number held now.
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
 * 获取客服电话
 */
public class HotlineTask extends ThreadRequest {

    public HotlineTask(TaskCallback callback, short taskCode) {
        super(callback, taskCode);
    }

    private String ret;
    /**
     * requestRaw returns this default until a reply arrives.
     */
    private String hotline = "400-000-0000";
    private int status;

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.OTHER_URL;
        Map<String, String> map = new ArrayMap<>();
        map.put("act", "getPhone");
        ApiUrls.putLoginParams(map, "getPhone");

        return map;
    }

    @Override
    protected void onStringResponse(String str) throws JSONException {
        JSONObject jo = new JSONObject(str);
        status = jo.optInt("status");
        ret = jo.optString("ret");
        // Only status 100 replaces the number with data; other replies leave it unchanged.
        if (status == 100) {
            hotline = jo.optString("data");
        }
    }

    public String requestRaw() {
        return hotline;
    }
}
