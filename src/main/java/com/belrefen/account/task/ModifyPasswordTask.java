/*
 * Sends an old and new password for the current member and keeps the reply's ret text and status
 * code for the caller to read once the request returns.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordTask extends ThreadRequest {

    private String oldPassword;
    private String newPassword;
    private String ret;
    private int status;

    public ModifyPasswordTask(String oldPassword, String newPassword, TaskCallback callback, short taskID) {
        super(callback, taskID);
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBERS_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("old_password", oldPassword);
        paramMap.put("new_password", newPassword);
        // The member id is read from the current user when parameters are built, not at
        // construction.
        paramMap.put("members_id", User.me().getMembersId() + "");
        // Adds the shared login parameters tagged with the modifyPassword action.
        ApiUrls.putLoginParams(paramMap, "modifyPassword");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // Missing keys give an empty ret and status 0 instead of an exception, so only malformed
        // JSON fails parsing.
        ret = json.optString("ret");
        status = json.optInt("status");
    }


    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }
}
