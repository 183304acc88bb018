/*
 * Robolectric tests of the live-lesson screens: the list opened from a push, subject filtering,
 * the detail with its booking, countdown and buy states, and the ways of joining a live or its
 * replay. A test usually starts at listFromAPush(), which logs in and delivers a push so that the
 * main screen opens the live list. detailOf() then finds a live by title in that list, taps it,
 * and waits for its detail page. From there the bottom button is tapped and the next activity is
 * checked. find() does a breadth-first search of the view tree, and field() reads private fields
 * by reflection. Both are static so other tests can reuse them. LiveState is reset before each
 * test because the picked subject lives in static state.
 */
package com.belrefen.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.belrefen.zhibo.adapter.LiveState;
import com.belrefen.zhibo.model.Zhibo;
import com.belrefen.common.framework.CustDialogActivity;
import com.belrefen.media.PlayQueue;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.ixberix.tiku.kjzc.GenseeLiveActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.OrderActivity;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.ZhiboActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class LiveTest extends AppTest {

    @Before
    public void freshProcess() {
        LiveState.reset(); // the subject picked lives in the process, as each test is a fresh start
    }

    /** A live push tapped: the app starts, Main opens the live list; the live with that title is tapped; its detail. */
    static ZhiboActivity detailOf(String title) throws Exception {
        // The default account used for lives that need no particular user.
        return detailOf(title, "13800000001", "kjzc2024");
    }

    static ZhiboActivity detailOf(String title, String phone, String password) throws Exception {
        ZhiboActivity list = listFromAPush(phone, password);
        ListView items = find(list, ListView.class);
        // A one-element array lets the lambda write the index, since captured locals must be
        // effectively final. A later match overwrites an earlier one, so the last row with the
        // title wins.
        int[] at = {-1};
        // The list loads in the background, so the scan is repeated until the title appears. On
        // failure, the screen's texts serve as the message.
        assertTrue(texts(list).toString(), waitUntil(() -> {
            for (int i = 0; i < items.getCount(); i++) if (title.equals(((Zhibo) items.getItemAtPosition(i)).title)) at[0] = i;
            return at[0] >= 0;
        }));
        // The position is passed as the id too, and a null view is accepted by performItemClick.
        items.performItemClick(null, at[0], at[0]);
        ZhiboActivity detail = next(ZhiboActivity.class);
        // The detail loads after opening, so the test waits until its texts include the title.
        assertTrue(texts(detail).toString(), waitUntil(() -> texts(detail).contains(title)));
        return detail;
    }

    static ZhiboActivity listFromAPush(String phone, String password) throws Exception {
        backend();
        loginStored(phone, password);
        UMessage push = new UMessage();
        push.extra = new HashMap<>();
        // The push's extras are set as a map of strings, and its click handler is called directly
        // instead of showing a notification.
        push.extra.put("t", "13");
        push.extra.put("liveId", "801");
        PushAgent.getInstance(app()).getNotificationClickHandler().handleMessage(app(), push);
        Shadows.shadowOf(app()).getNextStartedActivity(); // the push opens the launcher, as start() does
        start();
        // After start(), the test expects a ZhiboActivity to have been started, which the push
        // request makes the main screen do.
        return started(ZhiboActivity.class);
    }

    /**
     * The first match in breadth-first order wins, so the one nearest the root is returned. A
     * hidden view of the type is skipped, but its children are still searched.
     */
    static <T> T find(android.app.Activity a, Class<T> type) {
        java.util.ArrayDeque<android.view.View> q = new java.util.ArrayDeque<>();
        q.add(a.getWindow().getDecorView());
        while (!q.isEmpty()) {
            android.view.View v = q.poll();
            if (type.isInstance(v) && v.isShown()) return type.cast(v);
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) q.add(((android.view.ViewGroup) v).getChildAt(i));
        }
        // Fails the test with an AssertionError when no shown view of the type exists. has() turns
        // that error into false.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void bookALiveOnce() throws Exception {
        ZhiboActivity detail = detailOf("财务报表编制直播", "13800000002", "pass1234");
        assertTrue(texts(detail).contains("立即预约"));
        // The first tap books the live, and the button text changes from 立即预约 to 已预约 once the
        // server answers.
        click(detail, R.id.zb_bottom_layout);
        assertTrue(texts(detail).toString(), waitUntil(() -> texts(detail).contains("已预约")));
        // started again, the live shows booked, and a second tap books nothing
        ZhiboActivity again = detailOf("财务报表编制直播", "13800000002", "pass1234");
        assertTrue(texts(again).contains("已预约"));
        click(again, R.id.zb_bottom_layout);
        assertEquals("已预约", ShadowToast.getTextOfLatestToast());
        // 我的 -> 我的直播 lists it with the lives the user may join
        com.ixberix.tiku.kjzc.MainActivity main = started(com.ixberix.tiku.kjzc.MainActivity.class);
        click(main, com.ixberix.tiku.kjzc.R.id.rl_op_mine);
        click(main, com.ixberix.tiku.kjzc.R.id.tv_mine_lives);
        ZhiboActivity mine = next(ZhiboActivity.class);
        ListView items = find(mine, ListView.class);
        assertTrue(texts(mine).toString(), waitUntil(() -> {
            for (int i = 0; i < items.getCount(); i++)
                if (items.getItemAtPosition(i) instanceof Zhibo && "财务报表编制直播".equals(((Zhibo) items.getItemAtPosition(i)).title)) return true;
            return false;
        }));
    }

    @Test
    public void browseTheLivesOfASubject() throws Exception {
        ZhiboActivity list = listFromAPush("13800000001", "kjzc2024");
        ListView items = find(list, ListView.class);
        assertTrue(waitUntil(() -> items.getCount() > 0));
        // A live's time must read, for example, 直播时间：05月20日 19:30.
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(t -> t.matches("直播时间：\\d\\d月\\d\\d日 \\d\\d:\\d\\d")));
        click(list, R.id.zb_subject_name);
        com.ixberix.tiku.kjzc.CustomDialogActivity pick = next(com.ixberix.tiku.kjzc.CustomDialogActivity.class);
        ListView subjects = find(pick, ListView.class);
        // Picking a subject closes the dialog at once.
        subjects.performItemClick(null, 2, 2); // 经济法基础
        assertTrue(pick.isFinishing());
        // Pausing and resuming the list as the system does around the dialog is what the test
        // relies on to make the list reload for the new subject.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertTrue(waitUntil(() -> texts(list).contains("经济法基础") && items.getCount() == 2
                && ((Zhibo) items.getItemAtPosition(0)).title.equals("经济法基础考前串讲")));
        // The playback filter leaves no items for this subject, so the empty layout must be shown.
        click(list, R.id.zb_playback_checkbox); // 只看回放: the subject has none, the empty state shows
        assertTrue(waitUntil(() -> items.getCount() == 0 && list.findViewById(R.id.gen_empty_layout).isShown()));
    }

    @Test
    public void aLiveNotYetStartedCountsDown() throws Exception {
        ZhiboActivity detail = detailOf("劳动合同法专题直播");
        // A live that has not started shows 即将开始 and a visible countdown.
        assertTrue(waitUntil(() -> texts(detail).contains("即将开始")
                && detail.findViewById(R.id.zb_countdown_text).getVisibility() == android.view.View.VISIBLE));
    }

    @Test
    public void joinTheWebLivePage() throws Exception {
        ZhiboActivity detail = detailOf("会计要素精讲直播");
        click(detail, R.id.zb_bottom_layout);
        String url = next(WebViewActivity.class).getIntent().getStringExtra("url");
        // The web live URL carries the live id and the logged-in student's id. Fetching it must
        // return a page naming the live.
        assertTrue(url, url.startsWith("http://zhibo.eduapp.example/index/applaying/id/801/studentID/10001/"));
        assertTrue(fetch(url).contains("会计要素精讲直播"));
    }

    @Test
    public void joinTheGenseeRoom() throws Exception {
        ZhiboActivity detail = detailOf("资产类科目答疑直播");
        click(detail, R.id.zb_bottom_layout);
        GenseeLiveActivity room = next(GenseeLiveActivity.class);
        // isJoined is private to the room, so it is read by reflection and polled until the join
        // finishes.
        assertTrue(waitUntil(() -> field(room, "isJoined").equals(true)));
    }

    @Test
    public void joinTheAppsOwnRoom() throws Exception {
        ZhiboActivity detail = detailOf("会计要素直播课堂");
        click(detail, R.id.zb_bottom_layout);
        ZhiboRoomActivity room = next(ZhiboRoomActivity.class);
        assertTrue(waitUntil(() -> LiveRoomTest.info(room) != null && LiveRoomTest.info(room).presentation != null));
        android.widget.TextView all = room.findViewById(R.id.btn_all_msg); // its text fits the button
        // The button's inner height (height minus vertical padding) must be at least the text size
        // in pixels, so its text is not clipped.
        assertTrue(all.getHeight() - all.getPaddingTop() - all.getPaddingBottom() >= all.getTextSize());
        click(room, R.id.image_face); // the emoji panel shows its pictures
        android.widget.GridView faces = find(room, android.widget.GridView.class);
        // The first cell of the emoji grid must have its picture loaded.
        assertTrue(((android.widget.ImageView) faces.getChildAt(0).findViewById(R.id.face_img)).getDrawable() != null);
    }

    @Test
    public void watchTheReplayOfAnEndedLive() throws Exception {
        ZhiboActivity detail = detailOf("考前冲刺直播");
        assertTrue(texts(detail).contains("观看回放"));
        click(detail, R.id.zb_bottom_layout);
        FullScreenMediaActivity replay = next(FullScreenMediaActivity.class);
        // The replay is handed over through the PlayQueue singleton, whose first item must be this
        // live.
        assertTrue(PlayQueue.getInstance().items.get(0).getTitle().equals("考前冲刺直播"));
        // it plays: the length of the replay's media shows (sample.mp4 is 2 s)
        assertTrue(com.ixberix.tiku.kjzc.course.LearningSpaceTest.playing("http"));
        android.widget.TextView total = replay.findViewById(com.belrefen.media.R.id.tv_total_time);
        // The total time shows only once the player has read the media's length.
        assertTrue(waitUntil(() -> "00:00:02".contentEquals(total.getText())));
    }

    @Test
    public void buyAPaidLive() throws Exception {
        ZhiboActivity detail = detailOf("经济法基础考前串讲");
        assertTrue(texts(detail).contains("立即购买"));
        click(detail, R.id.zb_bottom_layout);
        // A waiting dialog opens first, and the order page follows it.
        next(CustDialogActivity.class); // waiting while the order is made
        OrderActivity pay = next(OrderActivity.class);
        assertTrue(fetch(pay.getIntent().getStringExtra("url")).contains("经济法基础考前串讲"));
    }

    @Test
    public void openARecentLiveFromHome() throws Exception {
        backend();
        MainActivity main = startAs("13800000001", "kjzc2024");
        android.support.v7.widget.RecyclerView home = find(main, android.support.v7.widget.RecyclerView.class);
        // The home list builds rows as it scrolls, so it is scrolled 200 px per poll until the
        // live card is bound.
        assertTrue(waitUntil(() -> { home.scrollBy(0, 200); return main.findViewById(R.id.learn_live_ll) != null; }));
        android.view.View card = find(main.getWindow().getDecorView(), "直播进行中…"); // a running live's card (the carousel rolls)
        while (card.getId() != R.id.learn_live_ll) card = (android.view.View) card.getParent();
        android.view.View below = card.findViewById(R.id.learn_live_content_container); // its texts show below its image
        // The text block must have height and end inside the card, so it is not pushed below the
        // image out of view.
        assertTrue(below.getHeight() > 0 && below.getBottom() <= card.getHeight());
        assertTrue(texts(main).toString(), !texts(main).contains("0人已预约")); // the cards show their lives' bookings
        click(card);
        String url = next(WebViewActivity.class).getIntent().getStringExtra("url");
        assertTrue(url, url.startsWith("http://zhibo.eduapp.example/index/applaying/id/"));
        // Opening the card leads to the web live page, which must contain a video element.
        assertTrue(fetch(url).contains("<video"));
    }

    public static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so a field declared in a
            // superclass is not found.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError, so the test fails instead of
            // throwing a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Uses find(), so only a view that is shown counts.
     */
    static boolean has(android.app.Activity a, Class<?> type) {
        try {
            find(a, type);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }
}
