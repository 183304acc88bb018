/*
 * Covers the learning tasks on the 我的 tab of MainActivity: signing in (打卡) from the task card, and
 * the sign calendar. In the calendar, an activity published on the test backend for today is
 * listed, opens an intro dialog and then its web page. myLearning waits until both the daily
 * check-in and the recommended courses are shown, so each test starts from a loaded tab.
 */
package com.belrefen.learn;

import static org.junit.Assert.assertTrue;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.OptionActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

public class LearnTaskTest extends AppTest {

    private static MainActivity myLearning() {
        start();
        MainActivity main = started(MainActivity.class);
        click(main, R.id.rl_op_mine);
        assertTrue(waitUntil(() -> texts(main).contains("每日打卡") && texts(main).contains("推荐课程")));
        return main;
    }

    @Test
    public void signInFromMyLearningTasks() throws Exception {
        loginStored("13800000001", "kjzc2024");
        MainActivity main = myLearning();
        TextView sign = main.findViewById(R.id.learn_tv_sign);
        // A click before the listener is attached would be lost, so the test waits for it.
        assertTrue(waitUntil(sign::hasOnClickListeners));
        // 我的 scrolls to its learning tabs' page, where 打卡 lies inside the window.
        NestedScrollView mine = main.findViewById(R.id.mine_scroll);
        mine.scrollTo(0, mine.getChildAt(0).getHeight());
        idle();
        // Window coordinates of the sign view; its top must be below the window's top edge and its
        // bottom no lower than the decor view's height, so it is fully on screen after the scroll.
        int[] at = new int[2];
        sign.getLocationInWindow(at);
        assertTrue(at[1] > 0 && at[1] + sign.getHeight() <= main.getWindow().getDecorView().getHeight());
        click(sign);
        assertTrue(waitUntil(() -> "已打卡".equals(sign.getText().toString())));
    }

    @Test
    public void theSignCalendarShowsTodaysActivityAndOpensIt() throws Exception {
        // Today in the same eight-digit day form the backend's publishActivity takes, so the
        // activity lands on the calendar's current day.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        backend().publishActivity("考前答疑直播", today, "http://courses.example/pj/plan");
        loginStored("13800000002", "pass1234");
        MainActivity main = myLearning();
        click(main, R.id.learn_tv_sign_calendar);
        OptionActivity calendar = next(OptionActivity.class);
        assertTrue(waitUntil(() -> texts(calendar).contains("考前答疑直播")));
        // Among the calendar's touchable views, the last one containing a name view with this
        // title becomes the day cell; day stays null if none matches.
        View day = null;
        for (View v : calendar.getWindow().getDecorView().getTouchables()) {
            TextView name = v.findViewById(R.id.sign_tv_calendar_activity);
            if (name != null && "考前答疑直播".contentEquals(name.getText())) day = v;
        }
        click(day);
        CustomDialogActivity intro = next(CustomDialogActivity.class);
        assertTrue(texts(intro).contains("考前答疑直播"));
        click(intro, R.id.op_btn_into_activity_details);
        // startsWith lets the page URL carry parameters added after the published address.
        assertTrue(next(WebViewActivity.class).getIntent().getStringExtra("url").startsWith("http://courses.example/pj/plan"));
    }
}
