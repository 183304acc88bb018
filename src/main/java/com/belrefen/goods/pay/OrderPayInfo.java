/*
 * Holds the pay state of one order, read once from a JSON object. The opt getters turn missing
 * keys into 0, false or an empty string, so only a null pay object makes construction fail.
 */
package com.belrefen.goods.pay;

import org.json.JSONObject;

public class OrderPayInfo {


    private long orderId;
    private String orderNo;

    private boolean paid;

    private int payChannel;
    private String payUrl;

    public OrderPayInfo(JSONObject pay) {
        orderId = pay.optLong("order_id");
        orderNo = pay.optString("order_no");
        paid = pay.optBoolean("pay_status");
        payUrl = pay.optString("pay_url");
        payChannel = pay.optInt("pay_channel");
    }

    public long getOrderId() {
        return orderId;
    }

    /**
     * Lets a later step replace the URL that getPayUrl returns.
     */
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getPayChannel() {
        return payChannel;
    }
}
