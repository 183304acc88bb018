/*
 * Requests the merchant credentials for one order and decrypts them from the response. The
 * constructor sends the order id with action-token params and derives a token from the current
 * user's student id and session id. parseData later splits that same token to decrypt the Base64
 * "info" field, then fills the three public fields that callers read after the task succeeds.
 * getParams points the request at the pay endpoint.
 */
package com.belrefen.order.request;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.CryptoUtil;
import com.belrefen.pay.util.Base64Codec;
import com.belrefen.util.callback2.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取商户校验信息
 */

public class AlipayKeyTask extends StatusRetTask {

    /**
     * Null until parseData runs; after that a missing key leaves an empty string, because
     * optString does not return null.
     */
    public String partner = null;
    public String seller = null;
    public String rsaPrivate = null;
    
    private final String tag = "getAlipayKey";
    private String token;

    protected Map<String, String> params;

    public AlipayKeyTask(TaskCallback callback, short taskId, String orderId) {
        super(callback, taskId);
        params = new HashMap<String, String>();
        params.put("order_id", orderId);
        int userId = User.me().getStudentId();
        String tag = User.me().getSessionId();
        // The local tag holds the session id, while this.tag is the action name. The token is kept
        // in a field because parseData needs it to decrypt.
        token = ApiUrls.generateToken("" + userId, tag, this.tag);
        ApiUrls.putActTokenParams(params, this.tag);
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (data == null) {
            return;
        }
        JSONObject json = new JSONObject(data);
        String infoStr = json.optString("info");
        // The token is split at length / 2, so a 33-character token gives a first part of 16
        // characters and a second part of 17.
        String dec = CryptoUtil.decryptAes(Base64Codec.decode(infoStr),
                token.substring(0, token.length() / 2),
                token.substring(token.length() / 2));
        json = new JSONObject(dec);
        partner = json.optString("partner");
        seller = json.optString("seller");
        rsaPrivate = json.optString("rsa_private");
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.PAY_URL;
        return params;
    }

}
