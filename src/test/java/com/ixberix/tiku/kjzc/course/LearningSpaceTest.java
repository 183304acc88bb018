/*
 * Tests the course features, each starting from app launch through learningSpace, which buys two
 * goods for a logged-in user and opens the learning space from Main. study opens the full course
 * from its course list and waits for its catalogue. playing advances the main looper's clock until
 * the shared playback controller has a URL with a given prefix, and other test classes reuse it.
 * Each test checks one path: course progress, resuming, web tabs, handout, test paper, the
 * teacher's group, the product page and the trial through the local proxy. The player is left
 * after each test.
 */
package com.ixberix.tiku.kjzc.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import com.belrefen.activity.GoodsActivity;
import com.belrefen.course.KeFullScreenMediaActivity;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.ixberix.tiku.kjzc.CourseListActivity;
import com.ixberix.tiku.kjzc.CourseStudyActivity;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.LearningSpaceActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The course jobs, each from the app's start: the learning space, a product, a recorded course, its handout and test paper, the teacher. */
public class LearningSpaceTest extends AppTest {

    /** Logged in as a buyer of both goods, on the learning space opened from the home's study zone. */
    private static LearningSpaceActivity learningSpace() throws Exception {
        backend();
        loginStored("13800000002", "pass1234");
        // The purchases are made before start, so the learning space lists both goods.
        Screens.buy("880002", 1001);
        Screens.buy("880002", 1002);
        start();
        // 更多 in Main's study zone opens the learning space.
        Screens.tap(started(MainActivity.class), "更多");
        return next(LearningSpaceActivity.class);
    }

    private static CourseStudyActivity study(CourseListActivity courses) {
        Screens.tap(courses, "初级会计实务全程精讲");
        CourseStudyActivity study = next(CourseStudyActivity.class);
        // The handout entry showing means the catalogue has loaded.
        Screens.shown(study, "会计概述讲义");
        return study;
    }

    @org.junit.After
    public void leavePlayer() {
        Screens.leavePlayer();
    }

    /** Lets the player's delayed start run until it has a URL to play. */
    public static boolean playing(String url) {
        return waitUntil(() -> {
            // Each poll moves the main looper 500 ms of emulated time forward, so the player's
            // delayed start gets to run.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            String playing = AbsVideoPlayerCtrl.getPlaybackController().playUrl;
            // Returns false when waitUntil gives up, which the callers assert on.
            return playing != null && playing.startsWith(url);
        });
    }

    @Test
    public void aBoughtCourseOpensFromTheLearningSpace() throws Exception {
        LearningSpaceActivity space = learningSpace();
        Screens.tap(space, "2026初级会计全程班");
        // Opening the goods starts GoodsActivity and then CourseListActivity, and next returns the
        // started activities in that order.
        next(GoodsActivity.class);
        CourseListActivity courses = next(CourseListActivity.class);
        Screens.shown(courses, "初级会计实务全程精讲");
        // 已更新3节 is the course's update count as listed.
        assertTrue(texts(courses).toString(), texts(courses).contains("已更新3节"));
    }

    @Test
    public void aRecordedCourseResumesAtTheLastClassWatched() throws Exception {
        Screens.tap(learningSpace(), "2026初级会计全程班");
        next(GoodsActivity.class);
        CourseListActivity courses = next(CourseListActivity.class);
        CourseStudyActivity study = study(courses);
        assertTrue(texts(study).toString(), texts(study).containsAll(java.util.Arrays.asList("讲义", "答疑", "笔记", "第一章 会计概述")));
        Screens.tap(study, "会计概述精讲");
        assertTrue(playing("http://video1-cdn.eduapp.example/pub/sample"));
        // Pausing the study screen before finishing it is the step after which the last class
        // watched is expected to be recorded.
        new Instrumentation().callActivityOnPause(study);
        study.finish();
        // Reopens the course from the same course list, which is still running.
        CourseStudyActivity again = study(courses);
        android.widget.TextView hint = again.findViewById(com.belrefen.media.R.id.gen_tv_video_content);
        // The hint must match exactly, including the line break between 继续学习 and the class name.
        assertTrue(waitUntil(() -> "继续学习\n上次学习到:[视频]会计概述精讲".equals(hint.getText().toString())));
    }

    /** Plays the class hour: its controls show the length read from the media (sample.mp4 is 2 s); its progress reaches the course list. */
    @Test
    public void aClassHourPlaysAndItsProgressReachesTheBackend() throws Exception {
        LearningSpaceActivity space = learningSpace();
        Screens.tap(space, "2026初级会计全程班");
        next(GoodsActivity.class);
        CourseStudyActivity study = study(next(CourseListActivity.class));
        Screens.tap(study, "会计概述精讲");
        assertTrue(playing("http://video1-cdn.eduapp.example/pub/sample"));
        android.widget.TextView total = study.findViewById(com.belrefen.media.R.id.tv_total_time);
        assertTrue(waitUntil(() -> "00:00:02".contentEquals(total.getText())));
        assertTrue(study.findViewById(com.belrefen.media.R.id.btn_screen).isShown());
        // the course list tells the progress the backend now holds: one of the course's three class hours studied
        Screens.tap(space, "2026初级会计全程班");
        next(GoodsActivity.class);
        // One of three class hours is 1 / 3 = 0.333…, shown as 33%.
        Screens.shown(next(CourseListActivity.class), "33%");
    }

    @Test
    public void theCoursesNotesAndQuestionsArePagesOfTheSite() throws Exception {
        Screens.tap(learningSpace(), "2026初级会计全程班");
        next(GoodsActivity.class);
        CourseStudyActivity study = study(next(CourseListActivity.class));
        Screens.tap(study, "笔记");
        // Screens.page reads the page loaded in the notes web view.
        assertTrue(Screens.page(study, com.belrefen.course.R.id.course_wv_notes).contains("我的笔记"));
        Screens.tap(study, "答疑");
        assertTrue(Screens.page(study, com.belrefen.course.R.id.course_wv_answer).contains("课程答疑"));
    }

    @Test
    public void aHandoutOpensFromTheCatalogue() throws Exception {
        Screens.tap(learningSpace(), "2026初级会计全程班");
        next(GoodsActivity.class);
        CourseStudyActivity study = study(next(CourseListActivity.class));
        Screens.tap(study, "会计概述讲义");
        PDFReaderActivity reader = next(PDFReaderActivity.class);
        assertTrue(texts(reader).toString(), texts(reader).containsAll(java.util.Arrays.asList("会计概述讲义", "1/1")));
        // The reader gets the local path of the downloaded handout in the path extra.
        File pdf = new File(reader.getIntent().getStringExtra("path"));
        // The handout on disk must be byte-for-byte the server's file.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/handout.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void aCoursesTestPaperOpensAtItsFirstQuestion() throws Exception {
        Screens.tap(learningSpace(), "2026初级会计全程班");
        next(GoodsActivity.class);
        CourseStudyActivity study = study(next(CourseListActivity.class));
        Screens.tap(study, "第一章测试");
        TikuManageActivity paper = next(TikuManageActivity.class);
        // The paper opens on its first question out of ten.
        Screens.shown(paper, "1 / 10");
    }

    @Test
    public void theClassTeacherOffersTheStudyGroup() throws Exception {
        Screens.tap(learningSpace(), "2026初级会计全程班");
        next(GoodsActivity.class);
        CourseStudyActivity study = study(next(CourseListActivity.class));
        // the teacher's card fills in once the class teacher has loaded; a user closes it and taps again
        assertTrue(waitUntil(() -> {
            // The card is clicked on each poll. While it lacks 加入备考群, it is dismissed so the next
            // poll opens a fresh one.
            click(study, com.belrefen.course.R.id.course_iv_floating);
            boolean shown = Screens.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("加入备考群");
            if (!shown) ShadowDialog.getLatestDialog().dismiss();
            return shown;
        }));
        click(ShadowDialog.getLatestDialog().findViewById(com.belrefen.course.R.id.course_tv_enter_group));
        // The group link goes through RouterActivity, which then opens the web page.
        next(com.belrefen.common.arouter.RouterActivity.class);
        assertTrue(Screens.page(next(WebViewActivity.class), R.id.web_view).contains("初级会计备考群"));
    }

    @Test
    public void aProductShowsItsContentsAndTheTeachersWechat() throws Exception {
        Screens.tap(learningSpace(), "初级会计实务免费体验课");
        GoodsActivity goods = next(GoodsActivity.class);
        Screens.shown(goods, "借贷记账法讲义");
        Screens.tap(goods, "老师微信");
        CustomDialogActivity wechat = next(CustomDialogActivity.class);
        // The dialog shows the teacher's WeChat id, kjzc01.
        assertTrue(texts(wechat).toString(), texts(wechat).contains("kjzc01"));
    }

    @Test
    public void aProductsIntroIsItsPageOfTheSite() throws Exception {
        Screens.tap(learningSpace(), "初级会计实务免费体验课");
        GoodsActivity goods = next(GoodsActivity.class);
        Screens.shown(goods, "借贷记账法讲义");
        Screens.tap(goods, "课程介绍");
        // The 课程介绍 tab's web view shows the product's intro page.
        assertTrue(Screens.page(goods, com.belrefen.course.R.id.goods_web_introduce).contains("免费领取，立即学习"));
    }

    /** Taps the trial on the product's page and plays it, though not on Wi-Fi. */
    private static KeFullScreenMediaActivity playTrial(GoodsActivity goods) {
        Screens.tap(goods, "借贷记账法体验");
        // next(Activity.class) takes whatever activity the tap started, here the prompt confirmed
        // with 确定.
        Screens.tap(next(Activity.class), "确定");
        KeFullScreenMediaActivity player = next(KeFullScreenMediaActivity.class);
        assertTrue(playing("http://127.0.0.1:"));                 // the local proxy
        android.widget.TextView total = player.findViewById(com.belrefen.media.R.id.tv_total_time);
        assertTrue(waitUntil(() -> "00:00:02".contentEquals(total.getText())));   // its length, read through the proxy
        return player;
    }

    @Test
    public void aTrialResumesWhereItWasLeft() throws Exception {
        Screens.tap(learningSpace(), "初级会计实务免费体验课");
        GoodsActivity goods = next(GoodsActivity.class);
        KeFullScreenMediaActivity player = playTrial(goods);
        // Lets one second of emulated time pass so playback advances before it is left.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The first queue item's getPosition value is the key that the saved progress is loaded by
        // below.
        long trial = com.belrefen.media.PlayQueue.getInstance().items.get(0).getPosition();
        click(player, com.belrefen.course.R.id.img_title_back);
        // Leaving through the back button saves the progress, which must be above zero.
        int saved = com.belrefen.db.GreenDaoUtils.getVideoProgressDao(app()).load(trial).getProgress();
        assertTrue(String.valueOf(saved), saved > 0);
        // Clearing playUrl makes playing wait for the second start rather than match the first.
        AbsVideoPlayerCtrl.getPlaybackController().playUrl = null;
        playTrial(goods);
        // After reopening, the controller's retryCount must equal the saved progress.
        assertTrue(waitUntil(() -> AbsVideoPlayerCtrl.getPlaybackController().retryCount == saved));
    }

    @Test
    public void aTrialPlaysFullScreenDecryptedThroughTheLocalProxy() throws Exception {
        Screens.tap(learningSpace(), "初级会计实务免费体验课");
        playTrial(next(GoodsActivity.class));
        String url = AbsVideoPlayerCtrl.getPlaybackController().playUrl;
        byte[] plain = Files.readAllBytes(new File("stubs/server/data/files/sample.mp4").toPath());
        // The proxy must serve the plain sample file from offset 0, byte for byte.
        assertArrayEquals(plain, com.belrefen.media.proxy.LocalProxyServerTest.get(url, 0));
    }
}
