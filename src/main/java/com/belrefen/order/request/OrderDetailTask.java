/*
 * Fetches one order's details from the order endpoint. With fullInfo true it parses everything
 * into a new Order and leaves the caller's object untouched. With false it only refreshes payPrice
 * on the Order passed in, which OrderWebPage relies on before paying.
 */
package com.belrefen.order.request;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback2.TaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取订单详情
 */

public class OrderDetailTask extends StatusRetTask {

    private boolean fullOrder = false;
    private Order order;
    private Map<String, String> params;

    public OrderDetailTask(TaskCallback taskCallback, short status, Order oder,
                           boolean fullInfo) {
        // The short passed as status is the task id that the callback receives.
        super(taskCallback, status);
        this.fullOrder = fullInfo;
        if (fullInfo) {
            this.order = new Order();
        } else {
            this.order = oder;
        }
        this.params = new HashMap<String, String>();
        // order_id always comes from the passed Order, even when fullInfo swaps in a new one.
        params.put("order_id", oder.orderId);
        ApiUrls.putActTokenParams(params, "orderDetail");
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }
        JSONObject json = new JSONObject(data);
        json = json.optJSONObject("listReturn");
        if (fullOrder) {
            order.parseMoreJson(json);
        } else {
            order.payPrice = json.optDouble("payprice");
        }
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.ORDER_URL;
        return params;
    }

    public Order getOrder() {
        return order;
    }
}
