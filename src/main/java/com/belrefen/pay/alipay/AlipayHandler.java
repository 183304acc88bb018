/*
 * Pays an order through the Alipay SDK. setup stores the merchant fields, and it must run before
 * pay, because pay builds the order string and its signature from them. pay then runs PayTask on a
 * worker thread and maps the result string to a state code. That code reaches PayCallback on the
 * UI thread.
 */
package com.belrefen.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.belrefen.pay.util.Base64Codec;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝客户端支付
 */
public class AlipayHandler implements PayHandler {

    private Activity activity;
    private String partner;
    private String seller;
    private String rsaPrivate;

    public AlipayHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setup(String partner, String seller, String rsaPrivate) {
        this.partner = partner;
        this.seller = seller;
        this.rsaPrivate = rsaPrivate;
    }

    @Override
    public void pay(String subject, String body, String price, String orderId, final PayCallback callback) {
        // Each value is wrapped in double quotes and the pairs are joined with &; service,
        // payment_type and _input_charset are fixed.
        String info = "partner=\"" + partner + "\"&seller_id=\"" + seller + "\"&out_trade_no=\"" + orderId
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        // The signature covers exactly the text in info, so sign and sign_type are appended only
        // after signing; a failed signature leaves sign empty.
        final String payInfo = info + "&sign=\"" + sign(info) + "\"&sign_type=\"RSA\"";
        // The in-progress flag is raised on the calling thread before the worker thread starts.
        callback.onPayStateChanged(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, true);
                // Example: a result with resultStatus={9000} gives 0, {8000} gives 1, {6001} gives
                // 3, and any other status, such as {4000}, gives 2, matching the codes PayCallback
                // documents.
                final int state = result.contains("resultStatus={9000}") ? 0
                        : result.contains("resultStatus={8000}") ? 1
                        : result.contains("resultStatus={6001}") ? 3 : 2;
                // onPayStateChanged(false) runs before onPayResult, so the progress is hidden
                // before the result is handled.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayStateChanged(false);
                        callback.onPayResult(state);
                    }
                });
            }
        }).start();
    }

    /** RSA 签名，商户私钥不可用时为空 */
    private String sign(String content) {
        // The key is Base64 PKCS#8 text signed with SHA-1 and RSA over the UTF-8 bytes; the Base64
        // result is URL-encoded to sit inside the quoted value, and any exception gives the empty
        // string.
        try {
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64Codec.decode(rsaPrivate))));
            signature.update(content.getBytes("UTF-8"));
            return URLEncoder.encode(Base64Codec.encode(signature.sign()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
