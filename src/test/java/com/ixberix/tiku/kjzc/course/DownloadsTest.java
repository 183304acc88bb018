/*
 * Tests downloading a class hour and playing it offline. classHour logs in, goes from 我的 to a
 * guide course's catalogue and opens its first class hour with the player menu open. One test
 * downloads the class hour and finds it in 我的下载 under its course's subject tile, then checks that
 * it plays through the local proxy with the server file's bytes. The other test lets a download
 * fail while the backend is stopped, then resumes it from the downloads page. After each test, the
 * download manager's and database's statics are cleared so tests do not share downloads.
 */
package com.ixberix.tiku.kjzc.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import com.belrefen.course.CourseDownloadActivity;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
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
import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

/** 我的: a guide course's class hour downloaded from its player is listed in 我的下载 under its course and plays offline. */
public class DownloadsTest extends AppTest {

    /** From 我的, a guide course's first class hour, in its player with the menu open; the course's catalogue is under it. */
    private static KeFullScreenMediaActivity classHour() throws Exception {
        backend();
        MainActivity main = startAs("13800000001", "kjzc2024");
        click(main, R.id.rl_op_mine);
        // 我的 lists the home page's guide courses by subject; their subjects are kept for the downloads page
        Screens.tap(main, "初级会计实务");
        CourseActivity catalogue = next(CourseActivity.class);
        // Waits for the chapter to show before tapping it, which opens the list of its class
        // hours.
        Screens.shown(catalogue, "第一章 会计概述");
        tap(catalogue, "第一章 会计概述");
        Screens.tap(catalogue, "1.1 会计概念与职能");
        KeFullScreenMediaActivity player = next(KeFullScreenMediaActivity.class);
        // Opens the player's menu, where the download button img_download is.
        click(player, com.belrefen.course.R.id.iv_media_top_menu);
        return player;
    }

    @Test
    public void aDownloadedClassHourIsListedInMyDownloadsAndPlaysOffline() throws Exception {
        KeFullScreenMediaActivity player = classHour();
        // Keeps the MainActivity that is still running, to return to after the player and
        // catalogue are finished.
        MainActivity main = started(MainActivity.class);
        click(player, com.belrefen.course.R.id.img_download);
        // The download is keyed sewise_sample. The same DownloadInfo object is polled, so its
        // state is read as it changes.
        DownloadInfo download = DownloadManager.getInstance(app()).getDownloadInfoMap().get("sewise_sample");
        assertTrue(waitUntil(() -> download.getState() == HttpHandler.State.SUCCESS));
        // The player and the catalogue are finished so the next click acts on Main again.
        player.finish();
        started(CourseActivity.class).finish();

        click(main, R.id.tv_mine_downloads);
        CourseActivity downloads = next(CourseActivity.class);
        ImageView tile = downloads.findViewById(com.belrefen.course.R.id.ke_iv_subject);
        // the course's subject, 131, from the home page's guide courses
        assertEquals(com.belrefen.course.R.drawable.ke_ic_jjf, Shadows.shadowOf(tile.getDrawable()).getCreatedFromResId());
        click(tile);
        CourseDownloadActivity parts = next(CourseDownloadActivity.class);
        AbsVideoPlayerCtrl.getPlaybackController().playUrl = null;   // what plays next is the download
        Screens.tap(parts, "1.1 会计概念与职能");
        next(KeFullScreenMediaActivity.class);
        assertTrue(LearningSpaceTest.playing("http://127.0.0.1:"));       // the local proxy
        // The bytes the proxy serves from offset 0 must equal the server's file exactly.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/sample.mp4").toPath()),
                LocalProxyServerTest.get(AbsVideoPlayerCtrl.getPlaybackController().playUrl, 0));
    }

    @Test
    public void aDownloadThatFailedWhileTheBackendWasAwayCompletesWhenResumed() throws Exception {
        KeFullScreenMediaActivity player = classHour();
        // Stops the backend so the download fails; the same handle is restarted below.
        backend().stop();
        click(player, com.belrefen.course.R.id.img_download);
        DownloadInfo download = DownloadManager.getInstance(app()).getDownloadInfoMap().get("sewise_sample");
        assertTrue(waitUntil(() -> download.getState() == HttpHandler.State.FAILURE));
        backend().start();
        player.finish();
        started(CourseActivity.class).finish();
        // the course's catalogue, not cached while the backend was away, is cached by the first visit and listed by the next
        click(started(MainActivity.class), R.id.tv_mine_downloads);
        next(CourseActivity.class).finish();
        // The catalogue is cached as 301.ke in the app's files directory; the next visit relies on
        // that file.
        assertTrue(waitUntil(() -> new File(app().getFilesDir(), "301.ke").exists()));
        click(started(MainActivity.class), R.id.tv_mine_downloads);
        CourseActivity downloads = next(CourseActivity.class);   // on 下载中
        View row = Screens.shown(downloads, "1.1 会计概念与职能");
        while (row.findViewById(com.belrefen.course.R.id.ke_iv_status) == null) row = (View) row.getParent();
        // Tapping the status icon resumes the failed download.
        click(row.findViewById(com.belrefen.course.R.id.ke_iv_status));
        assertTrue(waitUntil(() -> download.getState() == HttpHandler.State.SUCCESS));
    }

    @After
    public void leavePlayer() throws Exception {
        // Runs after every test, even a failed one, so a playing player never carries into the
        // next test.
        Screens.leavePlayer();
        // the app keeps its downloads and their database in statics: the next test starts as a fresh install, with none
        for (java.lang.reflect.Field kept : new java.lang.reflect.Field[] {DownloadManager.class.getDeclaredField("instance"),
                com.belrefen.db.GreenDaoUtils.class.getDeclaredField("helper")}) {
            // The fields are private statics, so they must be made accessible; set(null, …) clears
            // them because static fields need no instance.
            kept.setAccessible(true);
            kept.set(null, null);
        }
    }
}
