/*
 * Sends a cancel request for one order. The constructor puts the order id and action-token params,
 * and getParams aims the request at the pay endpoint. parseData ignores the response body, so
 * callers learn only the outcome that the base task reports.
 */
package com.belrefen.order.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.common.framework.StatusRetTask;
import com.belrefen.pay.model.Order;
import com.belrefen.util.callback2.TaskCallback;

import java.util.Map;

/**
 * 描述：取消订单接口
 */
public class CancelOrderTask extends StatusRetTask {

    private Map<String, String> params;

    public CancelOrderTask(TaskCallback callback, Order curOrder, short taskid) {
        super(callback, taskid);
        params = new ArrayMap<>();
        params.put("orderid", curOrder.orderId);
        ApiUrls.putActTokenParams(params, "cancelOrder");
    }

    @Override
    protected void parseData(String data) {
    }

    @Override
    protected Map<String, String> getParams() {
        url = ApiUrls.PAY_URL;
        return params;
    }

}
