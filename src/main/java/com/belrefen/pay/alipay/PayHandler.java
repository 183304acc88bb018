/*
 * Contract for a payment provider: setup supplies the merchant data before pay, and pay reports
 * progress and a numeric outcome through PayCallback.
 */
package com.belrefen.pay.alipay;

/**
 * 支付处理
 */
public interface PayHandler {

    /** 商户信息 */
    void setup(String partner, String seller, String rsaPrivate);

    /** 发起支付，结果回到 callback */
    void pay(String subject, String body, String price, String orderId, PayCallback callback);

    interface PayCallback {

        /** 支付进行中 / 结束 */
        void onPayStateChanged(boolean show);

        /** 0 支付成功，1 支付结果确认中，2 支付失败，3 用户取消 */
        void onPayResult(int state);
    }
}
