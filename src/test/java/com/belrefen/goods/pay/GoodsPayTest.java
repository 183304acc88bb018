/*
 * Opens a goods detail page from the recommended goods on the Mine tab. For a paid product, paying
 * opens a cashier web page. For a free one, exchanging succeeds at once.
 */
package com.belrefen.goods.pay;

import static org.junit.Assert.assertTrue;

import com.belrefen.activity.GoodsActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GoodsPayTest extends AppTest {

    /** From the recommended goods of my learning tasks, the goods' detail page. */
    private static GoodsActivity goods(String goods) {
        // start() launches the app, and started() then picks up the MainActivity it opened.
        start();
        MainActivity main = started(MainActivity.class);
        click(main, R.id.rl_op_mine);
        // The recommended goods load asynchronously, so the test waits until the name is on screen
        // before tapping it.
        assertTrue(waitUntil(() -> texts(main).contains(goods)));
        tap(main, goods);
        return next(GoodsActivity.class);
    }

    @Test
    public void buyingAPaidProductOpensTheCashierOfItsOrder() throws Exception {
        // Logs in before the app starts, so the Mine tab shows this user's goods.
        loginStored("13800000001", "kjzc2024");
        GoodsActivity detail = goods("2026初级会计全程班");
        // The pay button exists only once the detail page has loaded.
        assertTrue(waitUntil(() -> detail.findViewById(R.id.goods_btn_pay) != null));
        click(detail, R.id.goods_btn_pay);
        WebViewActivity cashier = next(WebViewActivity.class);
        // The cashier is a web page under the payment path, given the order in its URL.
        assertTrue(cashier.getIntent().getStringExtra("url").startsWith("http://v.eduapp.example/m.php/pay/"));
    }

    @Test
    public void aFreeProductIsExchangedAtOnce() throws Exception {
        loginStored("13800000002", "pass1234");
        GoodsActivity detail = goods("初级会计实务免费体验课");
        assertTrue(waitUntil(() -> texts(detail).contains("积分兑换")));
        click(detail, R.id.course_tv_credit_exchange);
        assertTrue(waitUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
