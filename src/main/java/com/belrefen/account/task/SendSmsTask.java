/*
 * Asks the server to send an SMS to a phone, with tag passed as a string and the guest parameter
 * helper added. When status is 100 it keeps the returned sessionId for the caller.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsTask extends ThreadRequest {
    private int tag;
    private String phone;
    private int status;
    private String ret;
    private String sessionId;

    public SendSmsTask(String phone, int tag, TaskCallback callback, short taskID) {
        super(callback, taskID);
        this.phone = phone;
        this.tag = tag;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBERS_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        // The int tag is sent as its decimal string.
        paramMap.put("tag", tag + "");
        paramMap.put("phone", phone);

        ApiUrls.putGuestActParams(paramMap, "sendMessage");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // getInt and getString throw on missing keys, so an incomplete reply fails parsing instead
        // of falling back to defaults.
        status = json.getInt("status");
        ret = json.getString("ret");
        if (status == 100) {
            // sessionId stays null unless status is 100; a success reply without data.sessionId
            // throws here.
            sessionId = json.getJSONObject("data").getString("sessionId");
        }
    }

    public int getStatus() {
        return status;
    }

    public String getRet() {
        return ret;
    }

    public String getSessionId() {
        return sessionId;
    }
}
