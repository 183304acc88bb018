/*
 * Test helpers for the course screens. shown waits for a text and scrolls every list on the screen
 * toward it, and tap clicks the nearest clickable view around that text. textsOf and page read
 * what a view or a web view shows. buy places and pays an order straight at the backend, so the
 * backend that AppTest.backend starts must already be running. leavePlayer resets the player's
 * statics between tests.
 */
package com.ixberix.tiku.kjzc.course;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the course tests do on screens: tap what shows a text, and pay for goods as the buyer's payment would. */
final class Screens {
    /** Waits for the text, scrolling the screen's lists down as a user would look for it. */
    static View shown(Activity activity, String text) {
        // Each round checks for the text, scrolls every list half a screen, lets 100 ms of
        // main-looper time pass so new rows can bind, then checks again; the outer wait repeats
        // this for up to 10 s.
        AppTest.waitUntil(() -> {
            if (AppTest.find(activity.getWindow().getDecorView(), text) != null) return true;
            scroll(activity.getWindow().getDecorView());
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return AppTest.find(activity.getWindow().getDecorView(), text) != null;
        });
        // The wait's result is ignored and the lookup is repeated, so a text that never appears
        // fails here with every text the screen showed.
        View view = AppTest.find(activity.getWindow().getDecorView(), text);
        assertNotNull("not on screen: " + text + " in " + AppTest.texts(activity), view);
        return view;
    }

    /** Taps the text, or the nearest clickable row around it. */
    static void tap(Activity activity, String text) {
        View view = shown(activity, text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        AppTest.click(view);
    }

    private static void scroll(View view) {
        // The recursion moves every list in the tree, nested ones too; a list already at its end
        // jumps back to row 0, so repeated calls cycle through it.
        if (view instanceof android.support.v7.widget.RecyclerView) {
            // down a half screen at a time, and back to the top at the end, as rows may come in above
            if (view.canScrollVertically(1)) view.scrollBy(0, view.getHeight() / 2);
            else ((android.support.v7.widget.RecyclerView) view).scrollToPosition(0);
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
    }

    /** The player's item and queue are statics of the app: the next test starts with none. */
    static void leavePlayer() {
        com.belrefen.media.player.AbsVideoPlayerCtrl.getPlaybackController().clearKind();
        com.belrefen.media.player.AbsVideoPlayerCtrl.getPlaybackController().playUrl = null;
        com.belrefen.media.PlayQueue.getInstance().items = null;
    }

    /** The texts a view shows, e.g. a dialog's. */
    static java.util.List<String> textsOf(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // An invisible view hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The page a web view of the screen (the app's X5 view over the system's) loaded last, as the backend serves it. */
    static String page(Activity activity, int id) throws Exception {
        // The id must be that of the app's web view; its getView is the system web view whose
        // shadow records the loads.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(id)).getView();
        // If nothing loads within 10 s, the address stays null and the fetch below fails.
        AppTest.waitUntil(() -> org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl() != null);
        return AppTest.fetch(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** Orders the goods for the community id and pays the order at the backend. */
    static void buy(String communityId, long goodsId) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://galaxy.eduapp.example/v1/common/post").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("uri=v1/order/create&student_id=" + communityId + "&goods_id=" + goodsId).getBytes(StandardCharsets.UTF_8));
        String answer = read(http.getInputStream());
        // Keeps only the order number: for a one-line answer such as {"order_no":"A7"}, the
        // replacement leaves A7.
        String no = answer.replaceAll(".*\"order_no\":\"([^\"]*)\".*", "$1");
        // When the answer carries the marker text, the order is not paid; otherwise the backend
        // pays it by that number.
        if (!answer.contains("已购买")) AppTest.backend().pay(no);
    }

    static String read(InputStream in) throws Exception {
        // Decodes the whole stream as UTF-8; readAll closes the stream.
        return new String(AppTest.readAll(in), StandardCharsets.UTF_8);
    }
}
