/*
 * Starts the app logged in and checks the study home, its links, ads, the invite and settings
 * pages, chat unread badges, tapped push notifications and the app update. The helpers share one
 * flow: home() waits for the live section, shows() scrolls a row into view before reading the
 * screen text, and url() reads the web page an activity was opened for. Screens opened by a step
 * are taken in order with next() or opened(). Checks that read "nothing else started" ask the
 * shadow app for its next started activity.
 */
package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import com.belrefen.common.arouter.RouterActivity;
import com.belrefen.common.ui.InnerWebView;
import com.belrefen.entrance.activity.TikuEntranceActivity;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdItem;
import com.belrefen.home.fragment.HomeFloatAdFragment;
import com.belrefen.home.fragment.LearnHomeFragment;
import com.belrefen.home.model.HomePageElement;
import com.ixberix.tiku.kjzc.CourseDetailsActivity;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.LearningSpaceActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.OptionActivity;
import com.ixberix.tiku.kjzc.ZhiboActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.belrefen.common.util.FileUtils;
import com.belrefen.zhibo.adapter.LiveState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.stream.IntStream;
import org.junit.Test;
import org.robolectric.Shadows;

public class HomeTest extends AppTest {

    private static MainActivity home() throws Exception {
        MainActivity main = startAs("13800000001", "kjzc2024");
        // On failure, the message lists the texts found on the screen.
        assertTrue(texts(main).toString(), waitUntil(() -> texts(main).contains("直播")));
        return main;
    }

    private static boolean shows(MainActivity main, int position, String text) {
        ((RecyclerView) main.findViewById(R.id.rv_learning_subject)).scrollToPosition(position);
        idle();
        return texts(main).contains(text);
    }

    private static String url(Activity page) {
        return page.getIntent().getStringExtra("url");
    }

    @Test
    public void studyHomeShowsItsSectionsAndRefreshes() throws Exception {
        MainActivity main = home();
        // The countdown line carries the exam year and the days left.
        assertTrue(texts(main).stream().anyMatch(t -> t.matches("距离\\d+年初级会计职称考试还有\\d+天")));
        assertTrue(waitUntil(() -> shows(main, 3, "学习专区") && texts(main).contains("2026初级会计全程班")));
        assertTrue(waitUntil(() -> shows(main, 4, "零基础如何三个月通过初级会计")));

        SmartRefreshLayout refresh = main.findViewById(R.id.srl_learning_subject);
        // Used only to scroll to the top; the return value is ignored.
        shows(main, 0, "");
        long t = SystemClock.uptimeMillis();   // a pull down from the top of the list
        // Pairs of action and y position: down at 100, moved to 400 and 700, then up, a pull of
        // 600 px down.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 700},
                {MotionEvent.ACTION_UP, 700}};
        for (int[] e : pull) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        assertTrue(waitUntil(refresh::isRefreshing));
        // The refresh must start, then end, with the experience section shown again.
        assertTrue(waitUntil(() -> !refresh.isRefreshing() && shows(main, 4, "备考经验")));
    }

    @Test
    public void homeLinksOpenTheirPages() throws Exception {
        MainActivity main = home();
        ViewPager banner = main.findViewById(R.id.vp_banner);
        click(banner.getChildAt(0));
        // The query string is dropped, so only the page path is compared.
        assertEquals("http://courses.example/pj/goods/1001", url(next(WebViewActivity.class)).split("\\?")[0]);

        RecyclerView icons = main.findViewById(R.id.learn_rlv_func_entra);
        // the four function icons are there after the start alone, each with its picture
        assertTrue(waitUntil(() -> icons.getChildCount() == 4 && IntStream.range(0, 4).allMatch(i ->
                ((ImageView) icons.getChildAt(i).findViewById(R.id.learn_iv_func_entra)).getDrawable() != null)));
        click(icons.getChildAt(1));
        next(TikuEntranceActivity.class);
        click(icons.getChildAt(2));   // eduapp://zhibo/list: no such page, the router page takes it and opens nothing
        next(RouterActivity.class);
        // The router page opens no further screen for an unknown route.
        assertEquals(null, Shadows.shadowOf(app()).getNextStartedActivity());

        tap(main, "排行");
        assertEquals("http://courses.example/pj/ranking", url(next(WebViewActivity.class)).split("\\?")[0]);
        assertTrue(waitUntil(() -> shows(main, 3, "学习专区")));
        tap(main, "更多");
        next(LearningSpaceActivity.class);
        assertTrue(waitUntil(() -> shows(main, 4, "备考经验")));
        tap(main, "零基础如何三个月通过初级会计");
        assertEquals("http://courses.example/pj/news/1", url(next(WebViewActivity.class)).split("\\?")[0]);
    }

    @Test
    public void popUpAndFloatAdsOpenTheirPages() throws Exception {
        MainActivity main = home();
        // the pop-up ad (39); the update dialog (18) may open before or after it
        CustomDialogActivity pop = started(CustomDialogActivity.class, page -> page.getIntent().getShortExtra("KEY", (short) 0) == 39);
        click(pop, R.id.iv_float_ad);
        assertTrue(url(next(WebViewActivity.class)).startsWith("http://courses.example/pj/gift"));
        // Tapping the ad also closes its dialog.
        assertTrue(pop.isFinishing());

        View plan = main.findViewById(R.id.fl_learning_plan);
        assertTrue(waitUntil(() -> plan.getVisibility() == View.VISIBLE));
        click(main, R.id.iv_learning_plan);
        assertTrue(url(next(WebViewActivity.class)).startsWith("http://courses.example/pj/plan"));

        // The pop-up shows twice per ad at most; an empty slot shows nothing.
        LearnHomeFragment learn = (LearnHomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
        AdItem ad = HomeFloatAdFragment.adInfo;
        learn.onAdsLoaded(Collections.singletonList(ad), "6-");
        next(CustomDialogActivity.class);
        // After the dialog just opened, neither this repeat of the same ad nor the empty list
        // below starts any screen.
        learn.onAdsLoaded(Collections.singletonList(ad), "6-");
        learn.onAdsLoaded(Collections.<AdItem>emptyList(), "6-");
        idle();
        assertEquals(null, Shadows.shadowOf(app()).getNextStartedActivity());
    }

    private static AdItem ad(String json) throws Exception {
        AdItem item = new AdItem();
        // The item is filled from JSON the same way loaded ads are.
        item.parseJson(new org.json.JSONObject(json));
        return item;
    }

    @Test
    public void adActionsOpenARouteOrACourse() throws Exception {
        MainActivity main = home();
        AdPresenter ads = new AdPresenter();
        ads.onAdClick(ad("{\"action_id\":4,\"url\":\"eduapp://tiku/index\"}"), main);
        next(RouterActivity.class);
        // An action-4 ad goes through the router page to the page of its route.
        next(TikuEntranceActivity.class);
        ads.onAdClick(ad("{\"action_id\":5,\"course_id\":301}"), main);
        next(CourseDetailsActivity.class);
        // Action 1 starts no screen; the ad click is only counted.
        ads.onAdClick(ad("{\"action_id\":1,\"url\":\"http://courses.example/pj/gift\"}"), main);   // counted only
        idle();
        assertEquals(null, Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theSignPagesCourseAdOpensTheCourse() throws Exception {
        MainActivity main = home();
        click(main, R.id.rl_op_mine);
        View[] ad = new View[1];
        // The one-element array carries the found view out of the lambda, which cannot assign a
        // local. The view is looked up by its tag.
        assertTrue(waitUntil(() -> (ad[0] = main.findViewById(R.id.learn_ad_bar_view)
                .findViewWithTag("0http://images.example/ad/banner2.jpg")) != null));   // 免费试听, action 5
        click(ad[0].findViewById(R.id.ad_item_img));
        next(CourseDetailsActivity.class);
    }

    @Test
    public void inviteFriendsFromMine() throws Exception {
        MainActivity main = home();
        click(main, R.id.rl_op_mine);
        tap(main, "邀请好友");
        OptionActivity invite = next(OptionActivity.class);
        InnerWebView web = invite.findViewById(R.id.op_web_invite_rule);
        // Reads the URL most recently loaded into the web view that InnerWebView wraps.
        String url = Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertEquals("http://courses.example/pj/invite", url);
        // fetch loads the same URL, so its content can be checked for the rules text.
        assertTrue(fetch(url).contains("邀请好友规则"));
        // 我的 reads the home answer: one with no news, an advert that is no object and no live reads too
        assertEquals(1, HomePageElement.parse("{\"first_news\":null,\"ad_pic\":[1]}").getAdPicList().size());
    }

    @Test
    public void chatClearsTheUnreadBadge() throws Exception {
        MainActivity main = home();
        // Reports a chat message with two unread, which should show the badge with "2".
        main.onChatMsg(true, "客服", "您好", "m1", 0, true, 2, "");   // the chat SDK tells of two unread messages
        View badge = main.findViewById(R.id.tv_unread_msg);
        assertTrue(waitUntil(() -> badge.getVisibility() == View.VISIBLE && texts(main).contains("2")));
        click(main, R.id.fl_tab_center);
        // Opening chat from the centre tab records this origin label with the chat SDK.
        assertEquals("Android_首页底部导航", com.xiaoneng.chat.XiaoNengSdk.chatFrom);
        assertFalse(badge.getVisibility() == View.VISIBLE);
    }

    /** Follows the screens the app starts until one of the type opens. */
    private static <T extends Activity> T opened(Class<T> type) {
        // Gives up after six screens, so a missing page fails the test instead of waiting for
        // more.
        for (int hops = 0; hops < 6; hops++) {
            Activity a = next(Activity.class);
            if (type.isInstance(a)) return type.cast(a);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void tapPush(String... extras) {
        UMessage push = new UMessage();
        push.extra = new HashMap<>();
        // Extras come as key, value pairs. An odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) push.extra.put(extras[i], extras[i + 1]);
        // Calls the push click handler directly, as a tap on the notification would.
        PushAgent.getInstance(app()).getNotificationClickHandler().handleMessage(app(), push);
    }

    @Test
    public void tappedPushOpensItsWebPageOrTheLives() throws Exception {
        loginStored("13800000001", "kjzc2024");
        // Type 2 opens the web page given in "u".
        tapPush("t", "2", "u", "http://courses.example/pj/news/2");
        assertEquals("http://courses.example/pj/news/2", url(opened(WebViewActivity.class)));
        // Type 13 opens the lives screen for the given liveId.
        tapPush("t", "13", "liveId", "801");
        ZhiboActivity lives = opened(ZhiboActivity.class);
        // The live id is kept in the LiveState singleton, which the lives screen reads.
        assertEquals(801, LiveState.getInstance().zhibo.id);
        assertTrue(texts(lives).toString(), waitUntil(() -> texts(lives).contains("会计要素精讲直播")));
    }

    @Test
    public void updateIsCheckedDownloadedAndInstalled() throws Exception {
        MainActivity main = home();
        click(main, R.id.rl_op_mine);
        tap(main, "设置");
        OptionActivity settings = next(OptionActivity.class);
        // The update was already checked when the app started, so the settings row is already
        // tagged.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.vw_tag_update_apk).getVisibility());   // checked at the start
        click(settings, R.id.st_update);
        CustomDialogActivity dialog = next(CustomDialogActivity.class);
        assertTrue(texts(dialog).contains("发现新版本 9.0.0"));
        click(dialog, R.id.btn_update);
        assertTrue(waitUntil(() -> texts(dialog).contains("安装新版本")));
        File apk = new File(FileUtils.getDiskFilesDir(dialog, "apk"), "kuaiJi.apk");
        // The downloaded file has the same length as the file the stub server serves.
        assertEquals(new File("stubs/server/data/files/update.apk").length(), apk.length());
        tap(dialog, "立即安装");
        // Tapping install opens the system screen for allowing installs from unknown sources.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Shadows.shadowOf(app()).getNextStartedActivity().getAction());
    }
}
