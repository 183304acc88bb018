/*
 * Tests the app's web screen against the pages the backend serves. Instead of running the page's
 * script, js finds a function in the page source and makes its android.* calls on the bridge
 * object the screen added. link hands a link's address to the page's client, as a tap would. Page
 * source is fetched again from the backend, so the static pageUrl keeps the last real address
 * while the screen's later loads are scripts.
 */
package com.ixberix.tiku.kjzc.webjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import com.belrefen.common.arouter.RouterActivity;
import com.ixberix.tiku.kjzc.AccountActivity;
import com.ixberix.tiku.kjzc.LearningSpaceActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.tencent.smtt.sdk.WebView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WebPageTest extends AppTest {

    /** Logged in, Main's ranking icon opens the ranking page. */
    static WebViewActivity rankingPage() throws Exception {
        backend();
        // The user must be signed in, so startAs logs in before the app starts; tapping the icon
        // starts the web screen.
        click(startAs("13800000001", "kjzc2024"), R.id.learn_iv_rank);
        return next(WebViewActivity.class);
    }

    static WebView web(WebViewActivity a) {
        return a.findViewById(R.id.web_view);
    }

    /**
     * Shared across tests, but every test's first page call follows a fresh page load and sets it
     * again.
     */
    private static String pageUrl;

    /** The page shown: the last address loaded that is not a script the app ran on it. */
    static String page(WebViewActivity a) throws Exception {
        String url = shadowOf((android.webkit.WebView) web(a).getView()).getLastLoadedUrl();
        // Addresses that do not start with http, such as the javascript: calls the screen made,
        // leave the remembered page in place.
        if (url.startsWith("http")) pageUrl = url;
        else url = pageUrl;
        return fetch(url);
    }

    /** What the page's script does in that function: its android.* calls, made on the bridge the screen gave the page. */
    static void js(WebViewActivity a, String function) throws Exception {
        // The body runs from the function's header to the last brace on that line, so a body
        // spread over several lines is not found. The name enters the pattern unquoted, so the dot
        // in window.onload matches any character.
        Matcher body = Pattern.compile("(function " + function + "|" + function + " = function) ?\\(\\w*\\) \\{(.*)\\}").matcher(page(a));
        assertTrue(function, body.find());
        Object bridge = shadowOf((android.webkit.WebView) web(a).getView()).getJavascriptInterface("android");
        // Matches calls with no argument or with one single-quoted string. For example,
        // android.open('a') looks up a public open(String) and passes a; other argument forms are
        // skipped.
        Matcher call = Pattern.compile("android\\.(\\w+)\\(('([^']*)')?\\)").matcher(body.group(2));
        while (call.find()) {
            if (call.group(2) == null) bridge.getClass().getMethod(call.group(1)).invoke(bridge);
            else bridge.getClass().getMethod(call.group(1), String.class).invoke(bridge, call.group(3));
        }
        idle();
    }

    /** A tap on the page's link with that id: the page's client decides, else the web view follows it. */
    static void link(WebViewActivity a, String id) throws Exception {
        // The id must come directly before href in the tag.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(page(a));
        assertTrue(id, m.find());
        // The web view follows the link only when the client does not take it over.
        if (!web(a).getWebViewClient().shouldOverrideUrlLoading(web(a), m.group(1))) web(a).loadUrl(m.group(1));
        idle();
    }

    @Test
    public void theRankingPageKnowsTheUserAndOpensNativePages() throws Exception {
        WebViewActivity ranking = rankingPage();
        link(ranking, "app");
        // The link starts an outside activity whose data is the file's address.
        assertEquals("http://v.eduapp.example/files/update.apk", shadowOf(app()).getNextStartedActivity().getDataString());
        js(ranking, "practice");
        next(LearningSpaceActivity.class);
        js(ranking, "window.onload");
        // The screen answers the page's onload by running a script that carries the user's id.
        assertEquals("javascript:window.onLoginStatus(\"880001\")", shadowOf((android.webkit.WebView) web(ranking).getView()).getLastLoadedUrl());
        js(ranking, "login"); // WeChat login: this user has a community id already
        assertEquals("javascript:window.onLogin(\"880001\")", shadowOf((android.webkit.WebView) web(ranking).getView()).getLastLoadedUrl());
    }

    @Test
    public void anUnknownNativeRouteOpensNothing() throws Exception {
        WebViewActivity ranking = rankingPage();
        js(ranking, "pastRanks");
        // The router screen is created for the unknown route and finishes straight away.
        assertTrue(next(RouterActivity.class).isFinishing());
        idle();
        // Nothing else is started after it.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aPageIsSharedFromTheTitleBar() throws Exception {
        WebViewActivity ranking = rankingPage();
        js(ranking, "window.webInfo");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the title bar adds its button 100 ms later
        assertTrue(ranking.findViewById(R.id.gen_btn_topright) != null);
        click(ranking, R.id.gen_btn_topright);
        // The first share target is chosen and confirmed; the send intent is wrapped in the
        // chooser's EXTRA_INTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent send = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("看看你排第几 http://courses.example/pj/ranking", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theExamUnlocksOnlyAfterAShare() throws Exception {
        WebViewActivity ranking = rankingPage();
        link(ranking, "exam");
        js(ranking, "share");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Declining the share with the negative button leaves the exam locked.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        js(ranking, "exercise");
        assertEquals("请先点右上角分享之后才能获取2018真题哦~", ShadowToast.getTextOfLatestToast());
        js(ranking, "share");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        js(ranking, "exercise");
        // After a confirmed share, exercise closes the web screen.
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void theCouponPageBindsCallsAndAsksForWechat() throws Exception {
        WebViewActivity ranking = rankingPage();
        link(ranking, "coupon");
        js(ranking, "window.webInfo"); // no share info: no share button
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The title bar's delayed button would have appeared during the 100 ms let pass above.
        assertNull(ranking.findViewById(R.id.gen_btn_topright));
        js(ranking, "teacher");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        link(ranking, "call");
        assertEquals(Intent.ACTION_DIAL, shadowOf(app()).getNextStartedActivity().getAction());
        android.net.Uri[][] picked = {null};
        // The array lets the callback hand out the picked files; the chooser is started for a
        // result, which is answered below with one image.
        web(ranking).getWebChromeClient().onShowFileChooser(web(ranking), new com.tencent.smtt.sdk.ValueCallback<android.net.Uri[]>() {
            public void onReceiveValue(android.net.Uri[] uris) { picked[0] = uris; }
        }, null);
        shadowOf(ranking).receiveResult(shadowOf(ranking).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", picked[0][0].toString());
        js(ranking, "bind");
        // The bind call opens the account screen with the short extra KEY set to 21; 0 is the
        // default returned when the extra is missing.
        assertEquals(21, next(AccountActivity.class).getIntent().getShortExtra("KEY", (short) 0));
    }
}
