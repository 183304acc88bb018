/*
 * A Robolectric test of the message-notification screen, opened from the Mine tab of the main
 * screen. It waits for the list, taps an unread notice, and checks that the badge hides and that
 * the message is held as read in the activity's own list. It then deletes a message and switches
 * to the other tab. row() looks up a laid-out row by its content text. shownAsRead() reads the
 * activity's private messages list through LiveTest.field().
 */
package com.ixberix.tiku.kjzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.belrefen.home.model.MessageNotificationBean;
import com.belrefen.zhibo.LiveTest;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.util.List;
import org.junit.Test;

public class MessageNotificationTest extends AppTest {

    private static View row(MessageNotificationActivity a, String content) {
        // Only the children the RecyclerView has laid out are searched, so a row scrolled off
        // screen counts as absent.
        RecyclerView list = a.findViewById(R.id.rv_message_notification);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (content.equals(((TextView) item.findViewById(R.id.tv_msg_content)).getText().toString())) return item;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static boolean shownAsRead(MessageNotificationActivity a, String content) {
        // The field name is the activity's private list. The unchecked cast relies on it holding
        // ListBean items.
        for (MessageNotificationBean.ListBean m : (List<MessageNotificationBean.ListBean>) LiveTest.field(a, "messages")) {
            // Only the first message with that content is checked. A missing message counts as
            // unread.
            if (content.equals(m.getContent())) return m.getIs_read() == 1;
        }
        return false;
    }

    @Test
    public void readOpenAndDeleteMessages() throws Exception {
        MainActivity main = startAs("13800000001", "kjzc2024");
        click(main, R.id.rl_op_mine);
        tap(main, "消息通知");
        MessageNotificationActivity a = next(MessageNotificationActivity.class);
        String notice = "2026年初级会计考试报名时间已公布，请及时报名。", own = "您购买的课程已开通，快去学习吧。";
        assertTrue(texts(a).toString(), waitUntil(() -> row(a, own) != null && row(a, notice) != null));
        // The unread notice shows its count badge before it is tapped.
        assertEquals(View.VISIBLE, row(a, notice).findViewById(R.id.tv_msg_count).getVisibility());

        click(row(a, notice).findViewById(R.id.rl_msg_notification));
        // the badge hides at the tap; the read's answer then reloads the list, which holds the message as read
        assertTrue(waitUntil(() -> row(a, notice) != null && shownAsRead(a, notice)
                && row(a, notice).findViewById(R.id.tv_msg_count).getVisibility() == View.GONE));

        click(row(a, own).findViewById(R.id.tv_delete));
        // Deleting one row leaves the other in place, and the deleted one is gone after the
        // reload.
        assertTrue(waitUntil(() -> row(a, notice) != null && row(a, own) == null));

        // Tab 1 shows the other message type. That list holds 视频偶尔卡顿 and not the notice.
        a.onTabSelect(1);
        assertTrue(waitUntil(() -> row(a, "视频偶尔卡顿") != null && row(a, notice) == null));
    }
}
