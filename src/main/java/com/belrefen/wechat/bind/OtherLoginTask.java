/*
 * Logs in through a third-party account by sending the caller's login map as one JSON string, then
 * builds a User from the response. Fields from app_user_info make a new User, and fields from
 * user_info add the bind status and SheQun student id. requestRaw hands back the result, which
 * stays null when neither object is present.
 */
package com.belrefen.wechat.bind;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.fastjson.JSON;

public class OtherLoginTask extends StatusRetTask {

    private Map<String, Object> loginParams;
    private User user;

    public OtherLoginTask(TaskCallback dataCallback, short flag, Map<String, Object> loginParams) {
        super(dataCallback, flag);
        // Only the reference is kept; the map is serialised when getParams runs, so changes made
        // to it before then are sent.
        this.loginParams = loginParams;
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.MEMBER_URL + "otherLogin";

        ArrayMap<String, String> map = new ArrayMap<>();

        // fastjson converts the map into a JSON structure, and toString gives its text form for a
        // single form field.
        map.put("login_info", JSON.toJSON(loginParams).toString());

        map.put("version", "v1.0.1");
        map.put("login_type", "u_data");
        map.put("comefrom", "17");
        map.put("project_id", User.me().getProjectId());
        map.put("source", "100");
        return map;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Blank data returns early, leaving user null.
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }

        JSONObject jo = new JSONObject(data);

        JSONObject value = jo.optJSONObject("app_user_info");
        if (value != null) {
            user = new User(value);
        }

        JSONObject subJo = jo.optJSONObject("user_info");
        if (subJo != null) {
            // With no app_user_info, or one whose student id is 0, the shared current user is used
            // instead, so the next two setters change the global User.me() state.
            if (user == null || user.getStudentId() == 0) {
                user = User.me();
            }

            user.setBindStatus(subJo.optInt("is_bind"));
            user.setSheQunStudentId(subJo.optString("student_id"));
        }
    }

    /**
     * Returns the User built or updated by parseData, or null.
     */
    public User requestRaw() {
        return user;
    }

    @Override
    protected Map<String, String> getKeyNames() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("ret", "message");
        map.put("status", "code");
        map.put("data", "data");
        return map;
    }
}
