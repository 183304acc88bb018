/*
 * Sends a bind request to the student-binding endpoint with phone, verification code, session and
 * password, then parses the reply. The request combines the current user's ids, app version values
 * and the device model. The reply yields a code, a message and, when present, a fresh user record.
 * Callers read getResultCode, getMessage and getUser after the task reports back.
 */
package com.belrefen.account.task;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.util.Dimens;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountTask extends ThreadRequest {
    private String phone;
    private String deviceToken;
    private int resultCode;
    private String verifyCode;
    private String message;
    private String sessionId;
    private String bindType;
    private String password;
    private User user;

    public BindAccountTask(String phone, String verifyCode, String sessionId, String bindType, String password,
                           TaskCallback callback, short taskID, String deviceToken) {
        super(callback, taskID);
        this.verifyCode = verifyCode;
        this.phone = phone;
        this.sessionId = sessionId;
        this.bindType = bindType;
        this.password = password;
        this.deviceToken = deviceToken;
        // Defaults to the current user, so getUser returns that same user when the reply carries
        // no user info.
        user = User.me();
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.BIND_GD_STUDENT_URL;
        Map<String, String> paramMap = new ArrayMap<>();
        // Taken from the user captured at construction, while project and member ids below are
        // read from User.me at request time.
        paramMap.put("student_id", user.getSheQunStudentId());
        paramMap.put("version", Dimens.versionName);
        paramMap.put("we_version", "v1.0.1");
        paramMap.put("device_type", "1");
        paramMap.put("device_info", Build.MODEL);
        paramMap.put("project_id", User.me().getProjectId());
        paramMap.put("app_source", "100");
        paramMap.put("source", "100");
        paramMap.put("versionCode", Dimens.versionCode + "");
        paramMap.put("device_tokens", deviceToken);
        // The phone is sent under both the phone and account keys.
        paramMap.put("phone", phone);
        paramMap.put("account", phone);
        paramMap.put("code", verifyCode);
        paramMap.put("bind_type", bindType);
        paramMap.put("password", password);
        // The same session id is sent under two keys.
        paramMap.put("app_session_id", sessionId);
        paramMap.put("apidea_session_id", sessionId);
        paramMap.put("members_id", User.me().getMembersId() + "");
        paramMap.put("is_password", "0");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        // optInt gives 0 and optString an empty string when keys are absent; only malformed JSON
        // throws here.
        resultCode = json.optInt("code");
        message = json.optString("message");

        JSONObject resultJson = json.optJSONObject("data");
        // A missing data object or app_user_info leaves user as it was, because the opt calls
        // return null instead of throwing.
        JSONObject userJson = resultJson == null ? null : resultJson.optJSONObject("app_user_info");
        if (userJson != null) {
            user = new User(userJson);
            // The parsed record does not supply this id, so it is copied from the current user to
            // keep it on the new record.
            user.setSheQunStudentId(User.me().getSheQunStudentId());
        }
    }

    public User getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }
}
