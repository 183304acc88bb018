/*
 * Loads a study resource by id and extracts its video list as SaasLive entries. getParams adds a
 * Basic Authentication header built from the user's access token, points the URL at
 * study-api/resource/ followed by resourceId, and sends no parameters. parseData reads the
 * payload. getCodeMap and getKeyNames tell CodeMessageTask how to read this service's response
 * envelope. LivePresenter creates this request and reads getLives in its callback.
 */
package com.belrefen.goods.request;

import android.support.v4.util.ArrayMap;
import android.util.SparseIntArray;

import com.belrefen.account.model.User;
import com.belrefen.common.framework.CodeMessageTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.goods.model.SaasLive;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放
 */
public class LiveListRequest extends CodeMessageTask {
    private List<SaasLive> lives;
    private long resourceId;

    public LiveListRequest(TaskCallback callback, long resourceId) {
        super(callback);
        this.resourceId = resourceId;
        setRequestType(1);
    }

    @Override
    protected Map<String, String> getParams() {
        Map headers = new ArrayMap<>();
        headers.put("Authentication", "Basic " + User.me().accessToken);
        setHeaders(headers);
        url = ApiUrls.getDefaultBaseUrl() + "study-api/resource/" + resourceId;

        // Returning null sends no request parameters; the id travels in the URL path instead.
        return null;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        // Blank data, a missing resource object, or any discriminator other than legacy_live all
        // leave lives null.
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }

        JSONObject jObj = new JSONObject(data);
        JSONObject jResource = jObj.optJSONObject("resource");
        if (null == jResource) {
            return;
        }

        String discriminator = jResource.optString("discriminator");
        if ("legacy_live".equals(discriminator)) {
            JSONObject jLive = jResource.optJSONObject("live");
            JSONArray jArray = jLive.optJSONArray("video_list");
            // lives is only created for a non-empty video_list, and null array entries are
            // skipped. For example, three entries with one null yield a list of two.
            if (null != jArray && jArray.length() > 0) {

                lives = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jInfo = jArray.optJSONObject(i);
                    if (null == jInfo) {
                        continue;
                    }

                    SaasLive live = new SaasLive(jInfo);
                    lives.add(live);
                }
            }
        }
    }

    public List<SaasLive> getLives() {
        return lives;
    }

    @Override
    protected SparseIntArray getCodeMap() {
        // Two server codes are mapped: 0 maps to 0, and one other server value is given its own
        // local code.
        SparseIntArray codeMap = new SparseIntArray();
        codeMap.put(0, 0);
        codeMap.put(553649434, 8192);
        return codeMap;
    }

    @Override
    protected Map<String, String> getKeyNames() {
        // Tells the base task which response fields hold the message, the code and the payload:
        // message, status and result.
        Map<String, String> names = new ArrayMap<>();
        names.put("message", "message");
        names.put("code", "status");
        names.put("data", "result");
        return names;
    }
}
