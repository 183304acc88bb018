/*
 * Posts a collection entry to TikuApi.PROXY_URL. The constructor stores the partner key, partner
 * id, question and context, and can also take a partner name. getParams packs these fields with a
 * fixed host and path plus the common parameters. onStringResponse keeps only the numeric code
 * from the reply.
 */
package com.belrefen.tiku.request2;

import android.support.v4.util.ArrayMap;

import com.belrefen.util.callback2.TaskCallback;
import com.belrefen.util.callback2.ThreadRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCollectionRequest extends ThreadRequest {
    private String partnerKey;
    private String partnerId;
    private String question;
    private String context;
    private String partnerName;
    private int code;

    public AddCollectionRequest(TaskCallback callback, short taskId, String partner_key, String partner_id, String question, String context) {
        super(callback, taskId);
        this.partnerKey = partner_key;
        this.partnerId = partner_id;
        this.question = question;
        this.context = context;
        this.url = TikuApi.PROXY_URL;
    }

    /**
     * Same as the six-argument constructor but also sets partnerName. With the other constructor
     * partnerName stays null, and the map holds a null value for partner_name.
     */
    public AddCollectionRequest(TaskCallback callback, short taskId, String partner_key, String partner_id, String question, String context, String partnerName) {
        super(callback, taskId);
        this.partnerKey = partner_key;
        this.partnerId = partner_id;
        this.question = question;
        this.context = context;
        this.partnerName = partnerName;
        this.url = TikuApi.PROXY_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> post = new ArrayMap<>();
        // The endpoint path travels as the host and url parameters, while the request URL itself
        // stays TikuApi.PROXY_URL.
        post.put("host", "milano");
        post.put("url", "/v1/collection/addCollection");
        post.put("partner_key", partnerKey);
        post.put("partner_id", partnerId);
        post.put("question", question);
        post.put("context", context);
        post.put("partner_name", partnerName);
        TikuApi.putCommonParams(post, "post");
        return post;
    }

    @Override
    protected void onStringResponse(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        // optInt yields 0 when code is missing or not numeric.
        code = object.optInt("code");
    }
}
