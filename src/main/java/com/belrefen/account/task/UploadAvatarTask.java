/*
 * Uploads avatar image bytes for the current user as a form file under the uploadAvatar action,
 * with one-minute connect and read timeouts. It keeps the image address the server returns.
 */
package com.belrefen.account.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.util.callback2.HttpClient;
import com.belrefen.util.callback2.ThreadRequest;
import com.belrefen.util.callback2.TaskCallback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarTask extends ThreadRequest {
    /**
     * Public so callers can read the uploaded image address directly after a status 100 reply.
     */
    public String avatarUrl;
    private byte[] avatarData;

    private String ret;
    private int status;

    public UploadAvatarTask(TaskCallback callback, short taskID, byte[] avatarData) {
        super(callback, taskID);
        this.avatarData = avatarData;
        // The endpoint is fixed at construction, unlike tasks that assign url inside getParams.
        url = ApiUrls.MEMBERS_URL;
        // Timeouts are set on the client at construction; 60000 ms is one minute each.
        client.setConnectTimeout(60000).setReadTimeout(60000);
        enableRaw();
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> paramMap = new ArrayMap<>();
        // Both uid and members_id come from the current user when parameters are built.
        paramMap.put("uid", User.me().getUid() + "");
        paramMap.put("members_id", User.me().getMembersId() + "");
        ApiUrls.putLoginParams(paramMap, "uploadAvatar");
        return paramMap;
    }

    @Override
    protected void onStringResponse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ret = json.optString("ret");
        status = json.optInt("status");
        // avatarUrl is assigned only when status is 100 and a data object is present; otherwise it
        // keeps its previous value.
        if (status == 100) {
            JSONObject result = json.optJSONObject("data");
            if (result != null) {
                avatarUrl = result.optString("img");
            }
        }
    }

    @Override
    public HttpClient.RequestOptions getRequestOptions() {
        // The options append the image bytes to the request body in writeExtra, under the form
        // field name avatr_name.
        return new HttpClient.RequestOptions() {
            @Override
            public void writeExtra() throws IOException {
                client.writeFormFile("avatr_name", avatarData);
            }
        };

    }

    public String getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }
}
