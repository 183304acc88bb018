/*
 * Drives a user through following a subscription column and downloading one of its parts. It then
 * checks that the downloaded file, served through the local proxy, gives back the original video
 * bytes. backend comes first because startAs logs in against it. Each screen comes from next,
 * which waits for the activity the previous tap started.
 */
package com.ixberix.tiku.kjzc.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.belrefen.media.adapter.MediaItem;
import com.belrefen.media.proxy.LocalProxyServer;
import com.belrefen.media.proxy.LocalProxyServerTest;
import com.ixberix.tiku.kjzc.CourseActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.host.AppTest;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Subscription columns: follow one, download a part, and play the encrypted download through the local proxy. */
public class SubscriptionTest extends AppTest {

    @Test
    public void aColumnIsFollowedAndItsPartDownloadedForOfflinePlay() throws Exception {
        backend();
        MainActivity main = startAs("13800000002", "pass1234");
        click(main, R.id.rl_op_mine);
        click(main, R.id.tv_mine_subscribes);
        CourseActivity list = next(CourseActivity.class);
        Screens.tap(list, "每日一讲·初级会计实务");
        CourseActivity column = next(CourseActivity.class);
        // The part's title view is found before subscribing; the row around it is checked after
        // the subscribe count updates.
        View row = Screens.shown(column, "第3讲 会计信息质量要求");
        Screens.tap(column, "订阅");
        Screens.shown(column, "57人已订阅");
        Screens.shown(column, "取消订阅");

        while (row.findViewById(com.belrefen.course.R.id.subscribe_dateils_item_status) == null) row = (View) row.getParent();
        // the part's teacher and end date (courses.json: 1764720600)
        String ends = "陈老师 | " + com.belrefen.common.util.TimeUtils.formatDateWithPattern(1764720600L, "yyyy.MM.dd HH:mm:ss");
        // The loop above climbed row from the title's text view to the item that holds the status
        // view, so these are the whole item's texts.
        assertTrue(Screens.textsOf(row).toString(), Screens.textsOf(row).contains(ends));
        // Tapping the status view starts the part's download.
        click(row.findViewById(com.belrefen.course.R.id.subscribe_dateils_item_status));
        DownloadInfo download = DownloadManager.getInstance(app()).getDownloadInfoMap().get("sewise_sample-enc");
        // The download state is polled while the looper runs, for at most 10 s.
        assertTrue(waitUntil(() -> download.getState() == HttpHandler.State.SUCCESS));

        // offline: the saved file, decrypted by the local proxy with the column's key, is the video
        MediaItem item = LocalProxyServerTest.encryptedItem(download.getFileSavePath());
        // The proxy exists before resolvePlayUrl runs, and stop in finally frees it even when the
        // bytes differ.
        LocalProxyServer proxy = new LocalProxyServer(item);
        item.resolvePlayUrl();
        try {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/sample.mp4").toPath()), LocalProxyServerTest.get(item.playUrl, 0));
        } finally {
            proxy.stop();
        }
    }

    @org.junit.After
    public void leavePlayer() {
        // The player statics outlive each test, so they are cleared after every one.
        Screens.leavePlayer();
    }
}
