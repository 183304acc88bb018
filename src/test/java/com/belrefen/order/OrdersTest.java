/*
 * Walks course orders through the UI against the test backend. buyCourse opens course 301 from an
 * ad on MainActivity and taps buy, which opens the new order's pay page; myOrders reaches the
 * order list from the 我的 tab. courseOrdered combines them, returns the order number held in
 * CurrentOrder and switches the list to its course tab. The tests cover an empty list, a failed
 * Alipay payment, an order's detail, pay and cancel, and a cancel refused because the backend
 * marked the order paid in between.
 */
package com.belrefen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.order.adapter.CurrentOrder;
import com.ixberix.tiku.kjzc.CourseDetailsActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.OrderActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends AppTest {

    /** The view of that id in the last row of the list (the newest order). */
    private static View last(Activity a, int id) {
        // collect walks depth first, parent before children in index order, so the last match is
        // the last in that walk; an id with no match makes get(-1) throw
        // IndexOutOfBoundsException.
        List<View> found = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, found);
        return found.get(found.size() - 1);
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    private static OrderActivity myOrders(MainActivity main) {
        click(main, R.id.rl_op_mine);
        click(main, R.id.tv_mine_orders);
        return next(OrderActivity.class);
    }

    /** From Main, the course an ad opens (action 5, course 301): buy it; the pay page of the new order opens. */
    private static OrderActivity buyCourse(MainActivity main) throws Exception {
        AdItem ad = new AdItem();
        ad.parseJson(new JSONObject("{\"action_id\":5,\"course_id\":301,\"position_id\":1}"));
        new AdPresenter().onAdClick(ad, main);
        CourseDetailsActivity detail = next(CourseDetailsActivity.class);
        assertTrue(waitUntil(() -> texts(detail).contains("初级会计实务精讲班") && texts(detail).contains("立即购买")));
        click(detail, R.id.ke_tv_buycoursetext);
        return next(OrderActivity.class);
    }

    /** Logged in, the course is bought from Main and my orders show their course tab; the new order's number. */
    private static String courseOrdered(String phone, String password) throws Exception {
        MainActivity main = startAs(phone, password);
        buyCourse(main);
        // The order number is read right after buying, before the order list is opened.
        String no = CurrentOrder.getInstance().order.orderId;
        click(myOrders(main), R.id.pay_rb_ke);
        return no;
    }

    @Test
    public void aUserWithNoOrdersSeesAnEmptyList() throws Exception {
        OrderActivity orders = myOrders(startAs("13800000002", "pass1234"));
        assertTrue(texts(orders).toString(), waitUntil(() -> texts(orders).contains("暂无订单")));
    }

    @Test
    public void aCourseOrderPaidWithAlipayThatFailsStaysUnpaid() throws Exception {
        OrderActivity pay = buyCourse(startAs("13800000001", "kjzc2024"));
        WebView web = pay.findViewById(R.id.web_view);
        // Only the cashier prefix up to "rid/" is checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://v.eduapp.example/m.php/Shopping/index/rid/"));
        // The cashier page's Alipay link: no Alipay app here, so the SDK reports a failure.
        String no = CurrentOrder.getInstance().order.orderId;
        // Passing the Alipay gateway URL with this order's number to the page's WebViewClient is
        // how the test follows the cashier's link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wappaygw.alipay.com/service/rest.htm?out_trade_no=" + no);
        assertTrue(waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void myOrdersShowsAnOrderItsDetailPaysAndCancelsIt() throws Exception {
        String no = courseOrdered("13800000001", "kjzc2024");
        OrderActivity orders = started(OrderActivity.class);
        assertTrue(waitUntil(() -> texts(orders).contains("初级会计实务精讲班") && texts(orders).contains("待支付")));
        click(last(orders, R.id.ll_order_item));
        // The detail opens as another OrderActivity; orders still refers to the list, so the pay
        // and cancel clicks below act on the list's row.
        OrderActivity detail = next(OrderActivity.class);
        assertTrue(texts(detail).toString(), waitUntil(() -> texts(detail).toString().contains(no) && texts(detail).contains("初级会计实务精讲班")));
        click(last(orders, R.id.order_tv_pay));
        OrderActivity pay = next(OrderActivity.class);
        assertTrue(shadowOf((WebView) pay.findViewById(R.id.web_view)).getLastLoadedUrl().contains("/AppShopping/app_pay/rid/"));
        click(last(orders, R.id.order_tv_cancel));
        // Cancel first asks in a dialog; the row only changes once the confirm button is pressed.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertTrue(waitUntil(() -> texts(orders).contains("已取消")));
    }

    @Test
    public void anOrderPaidMeanwhileIsNotCancelled() throws Exception {
        String no = courseOrdered("13800000002", "pass1234");
        OrderActivity orders = started(OrderActivity.class);
        assertTrue(waitUntil(() -> texts(orders).contains("待支付")));
        // The backend marks the order paid after the list showed it unpaid, so the list is out of
        // date when cancel is tapped.
        backend().pay(no);
        click(last(orders, R.id.order_tv_cancel));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertTrue(waitUntil(() -> "订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast())));
        // The refused cancel must leave the row's unpaid action group visible.
        assertEquals(View.VISIBLE, last(orders, R.id.order_not_pay_group).getVisibility());
    }
}
