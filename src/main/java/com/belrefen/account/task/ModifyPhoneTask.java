/*
 * Asks the server to change the current member's phone number using an SMS code and its session
 * id. It then keeps the reply's status and ret for the caller.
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

public class ModifyPhoneTask extends ThreadRequest {
    private String phone;
    private int status;
    private String ret;
    private String sessionId;
    private String code;

    public ModifyPhoneTask(String phone, String code, String sessionId,
                           TaskCallback callback, short taskID) {
        super(callback, taskID);
        this.code = code;
        this.phone = phone;
        this.sessionId = sessionId;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBERS_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        paramMap.put("new_phone", phone);
        paramMap.put("code", code);
        // The password goes out empty, together with is_password set to 0.
        paramMap.put("password", "");
        paramMap.put("app_session_id", sessionId);
        // The member id is read from the current user at request time.
        paramMap.put("members_id", User.me().getMembersId() + "");
        paramMap.put("is_password", "0");
        // Shared login parameters are added under the modifyPhone action.
        ApiUrls.putLoginParams(paramMap, "modifyPhone");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // Absent fields yield status 0 and an empty ret rather than throwing.
        status = json.optInt("status");
        ret = json.optString("ret");
    }

    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }

}
