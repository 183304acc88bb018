/*
 * Asks for the payment URL of an existing order and writes it into that same OrderPayInfo, so
 * getOrder returns the caller's object with the pay URL filled in. The status value goes to
 * UriRequestTask unchanged.
 */
package com.belrefen.goods.order;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.User;
import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.UriRequestTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.goods.pay.OrderPayInfo;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付地址
 *
 */
public class PreOrderTask extends UriRequestTask {

    private OrderPayInfo order;

    public PreOrderTask(TaskCallback caller, OrderPayInfo order, short status) {
        super(caller, status);
        this.order = order;
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }
        JSONObject o = new JSONObject(data);
        // A missing pay_url stores an empty string through optString; with a null order the reply
        // is dropped.
        if (order != null) {
            order.setPayUrl(o.optString("pay_url"));
        }
    }

    @Override
    protected Map<String, String> sendPost() {
        Map<String, String> params = new ArrayMap<>();
        params.put("student_id", User.me().getSheQunStudentId());
        params.put("sid_to", "uid");

        // A null order sends an empty order_id.
        params.put("order_id", order == null ? "" : String.valueOf(order.getOrderId()));

        return params;
    }

    @Override
    protected String sendGet() {
        return "v1/pay/preorder";
    }

    @Override
    protected String newRequestBuilder() {
        return ApiUrls.GALAXY_POST_URL;
    }

    @Override
    protected String getService() {
        return null;
    }

    public OrderPayInfo getOrder() {
        return order;
    }
}
