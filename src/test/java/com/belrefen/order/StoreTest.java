/*
 * Follows the mall tab of MainActivity. The test fetches the page the store web view loaded, finds
 * a goods link and passes it to the web view's client, which must open it in a WebViewActivity. On
 * that page, the JavaScript bridge registered as "android" receives a WeChat payment request, and
 * with no WeChat app the app must toast a service error.
 */
package com.belrefen.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.ixberix.tiku.kjzc.webjs.KjzcJsBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppTest {

    /** The system web view inside the app's X5 web view (no X5 core here). */
    private static WebView web(android.app.Activity a, int id) {
        // findViewById returns the SDK's web view; getView gives the platform WebView inside it,
        // which the Robolectric shadow can inspect.
        return (WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(id)).getView();
    }

    @Test
    public void aMallLinkOpensInTheWebPageWhoseWechatPayReportsNoWechat() throws Exception {
        MainActivity main = startAs("13800000001", "kjzc2024");
        click(main, R.id.rl_op_learn);
        WebView mall = web(main, R.id.wv_store);
        // the mall page of the backend's site lists the goods; a tap on the first opens its product page
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("http://courses.example/pj/goods/\\d+").matcher(fetch(shadowOf(mall).getLastLoadedUrl()));
        assertTrue(link.find());
        shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, link.group());
        WebViewActivity page = next(WebViewActivity.class);
        WebView goods = web(page, R.id.web_view);
        assertTrue(shadowOf(goods).getLastLoadedUrl().startsWith("http://courses.example/pj/goods/1001?"));
        // The page pays with WeChat through the app's bridge; no WeChat app here.
        KjzcJsBridge android = (KjzcJsBridge) shadowOf(goods).getJavascriptInterface("android");
        // payTest is called directly with a WeChat order JSON, in place of page script calling the
        // bridge.
        android.payTest("{\"payType\":\"wechat\",\"appid\":\"wx0\",\"partnerid\":\"1\",\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        assertTrue(waitUntil(() -> "服务错误".equals(ShadowToast.getTextOfLatestToast())));
    }
}
