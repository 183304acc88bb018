/*
 * Runs one background request to the member service: getParams builds the URL and login
 * parameters, and onStringResponse stores the returned token on the current user.
 */
package com.belrefen.account.status;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After a login that gave no gateway token (a WeChat login): asks the member service for the token of the
 * current session and keeps it on the user, so the gateway calls (study, video keys) are let in.
 */
public class LoginStatusUpdater extends ThreadRequest {

    public LoginStatusUpdater() {
        super(null);
    }

    public void update() {
        start();
    }

    @Override
    protected Map<String, String> getParams() {
        // url is set as a side effect of building the parameters.
        url = ApiUrls.MEMBER_URL + "gatewayToken";
        Map<String, String> map = new ArrayMap<>();
        ApiUrls.putLoginParams(map, "gatewayToken");
        return map;
    }

    @Override
    protected void onStringResponse(String body) throws JSONException {
        JSONObject data = new JSONObject(body).optJSONObject("data");
        // The token is kept only if the user is still logged in when the response arrives, so a
        // logout during the request is not undone; a missing data object leaves the user as it
        // was.
        if (data != null && User.me().isLogin()) {
            // optString gives an empty string when accesstoken is absent, and that empty string
            // replaces the stored token.
            User.me().accessToken = data.optString("accesstoken");
            User.me().save(BaseApplication.getInstance());
        }
    }
}
