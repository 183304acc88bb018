package com.ixberix.tiku.kjzc.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void aDownloadedClassHourIsListedInMyDownloadsAndPlaysOffline() throws Exception {
        backend();
        loginStored("13800000001", "kjzc2024");
        start();
        MainActivity main = started(MainActivity.class);
        click(main, R.id.rl_op_mine);
        // 我的 lists the home page's guide courses by subject; their subjects are kept for the downloads page
        Screens.tap(main, "初级会计实务");
        CourseActivity catalogue = next(CourseActivity.class);
        Screens.shown(catalogue, "第一章 会计概述");
        tap(catalogue, "第一章 会计概述");
        Screens.tap(catalogue, "1.1 会计概念与职能");
        KeFullScreenMediaActivity player = next(KeFullScreenMediaActivity.class);
        click(player, com.belrefen.course.R.id.iv_media_top_menu);
        click(player, com.belrefen.course.R.id.img_download);
        DownloadInfo download = DownloadManager.getInstance(app()).getDownloadInfoMap().get("sewise_sample");
        assertTrue(waitUntil(() -> download.getState() == HttpHandler.State.SUCCESS));
        player.finish();
        catalogue.finish();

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
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/sample.mp4").toPath()),
                LocalProxyServerTest.get(AbsVideoPlayerCtrl.getPlaybackController().playUrl, 0));
    }

    @After
    public void leavePlayer() {
        Screens.leavePlayer();
    }
}
