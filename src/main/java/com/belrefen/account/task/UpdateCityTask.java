/*
 * Saves the user's city through the saveUserInfo action and keeps the reply's ret text for getRet.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCityTask extends ThreadRequest {
    private String city;
    private String ret;
    /**
     * status is parsed as a string here and has no getter, so callers see only ret.
     */
    private String status;

    public UpdateCityTask(String city, TaskCallback callback, short taskID) {
        super(callback, taskID);
        this.city = city;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBERS_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        // Only the city is sent here, alongside the shared login parameters.
        paramMap.put("city", city);
        ApiUrls.putLoginParams(paramMap, "saveUserInfo");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // getString throws when either key is missing, so a partial reply fails parsing.
        status = json.getString("status");
        ret = json.getString("ret");
    }

    public String getRet() {
        return ret;
    }
}
