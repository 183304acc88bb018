/*
 * Sends a partner key, a partner id and a question to the collection endpoint, routed through a
 * host and path given as parameters. It keeps only the returned code, which requestRaw turns into
 * a success flag.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionRequest extends ThreadRequest {

    private String partnerKey;
    private String partnerId;
    private String question;

    public CollectionRequest(TaskCallback callback, short protocolId,
            String partnerKey, String partnerId, String question) {
        super(callback, protocolId);
        this.partnerKey = partnerKey;
        this.partnerId = partnerId;
        this.question = question;
        url = TikuUrls.COLLECTION_URL;
    }

    /**
     * Set from the response by onStringResponse; holds 0 before any response and when the response
     * has no code field.
     */
    private int code;

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("host", "milano");
        params.put("url", "/v1/collection/getCollection");
        params.put("partner_key", partnerKey);
        params.put("partner_id", partnerId);
        params.put("question", question);
        TikuUrls.putLoginParams(params, "get");
        return params;
    }

    @Override
    protected void onStringResponse(String responseText) throws JSONException {
        JSONObject obj = new JSONObject(responseText);
        code = obj.optInt("code");
    }

    /**
     * Returns true when the stored code is 0. That is also the result before a response arrives or
     * when the response lacks a code.
     */
    public boolean requestRaw() {
        return code == 0;
    }

}
