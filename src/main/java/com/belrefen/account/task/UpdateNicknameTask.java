/*
 * Sends a new nickname through the saveUserInfo action and exposes nickname, status and ret as
 * public fields. NicknamePresenter reads these fields after the task reports back.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNicknameTask extends ThreadRequest {

    /**
     * Kept so the presenter can store the exact name it sent once status is 100.
     */
    public String nickname;
    public int status;
    public String ret;

    public UpdateNicknameTask(String nickname, TaskCallback callback, short taskID) {
        super(callback, taskID);
        this.nickname = nickname;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBERS_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("nickname", nickname);
        ApiUrls.putLoginParams(paramMap, "saveUserInfo");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // These calls throw when status or ret is absent, unlike the opt calls used in several
        // other tasks.
        status = json.getInt("status");
        ret = json.getString("ret");
    }
}
