/*
 * Loads one page of the user's orders. The constructor sends the page number with action-token
 * params, parseData builds an Order from each element of listReturn through Order.parseJson, and
 * getOrders hands the list back.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.common.util.AppUtils;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback2.TaskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:获取我的订单
 */

public class MyOrderTask extends StatusRetTask {
    /**
     * Stays null when the response is blank or has no listReturn array, so callers must check
     * getOrders for null.
     */
    private List<Order> orders;
    private Map<String, String> params;

    public MyOrderTask(TaskCallback callback, int pageNum, short taskId) {
        super(callback, taskId);
        this.params = new ArrayMap<>();
        params.put("page_num", String.valueOf(pageNum));
        ApiUrls.putActTokenParams(params, "myOrder");
    }

    @Override
    protected void parseData(String data) throws JSONException {
        if (AppUtils.isBlankOrNull(data)) {
            return;
        }
        JSONObject json = new JSONObject(data);
        JSONArray arr = json.optJSONArray("listReturn");
        if (arr != null) {
            orders = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // getJSONObject throws JSONException on an element that is not an object, which
                // stops parsing and leaves the list partly filled.
                json = arr.getJSONObject(i);
                Order order = new Order();
                order.parseJson(json);
                orders.add(order);
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.PAY_URL;
        return params;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
