/*
 * Drives the question bank end to end under Robolectric, from the app's start through visible text
 * and taps. Each test registers and logs in a new user, starts the app and opens a home icon. It
 * then waits, with the main looper's clock moving, for a screen to show an expected text. The
 * helpers chain: home and hub reach a screen, screen waits for its text, firstPage dismisses the
 * guide, answer taps options on a pager page, and submit reaches the report. The static user
 * counter and the TikuState singleton outlive each test in the JVM, so freshUser resets both
 * before logging in.
 */
package com.belrefen.tiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.belrefen.media.activity.FullScreenMediaActivity;
import com.belrefen.media.player.AbsVideoPlayerCtrl;
import com.belrefen.tiku.activity.QuestionFloatActivity;
import com.belrefen.tiku.activity.TagDisplayActivity;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.tiku.model.Question;
import java.util.Arrays;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.belrefen.account.model.User;
import com.belrefen.entrance.activity.MockExamListActivity;
import com.belrefen.entrance.activity.TikuEntranceActivity;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.LearningSpaceActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The question bank's jobs, from the app's start against the backend replacement. */
public class TikuTest extends AppTest {

    /** Runs the looper with the clock moving (the screens post their loads and layouts with delays). */
    private static boolean await(BooleanSupplier condition) {
        // Each poll moves the main looper's clock 100 ms ahead before checking, so work that
        // screens posted with delays gets to run between checks.
        return waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Static so it keeps counting across test instances in one JVM, which gives every freshUser
     * call a phone number no earlier test registered.
     */
    private static int users;

    /** A user registered for this test alone (the backend keeps answers for its lifetime), logged in. */
    private static void freshUser() throws Exception {
        backend();
        // The last test's screens live on in this JVM: their pending work runs before this user logs in,
        // as a guest's answer (104) logs out whoever is logged in.
        Thread.sleep(1000);
        // Ten seconds of looper time lets any delayed work left by the previous test's screens
        // finish before the new login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A fresh install starts with no question-bank state (the last test's pages were never closed).
        TikuState.getInstance().clearState();
        // The counter is padded to four digits after a fixed prefix, so the first call ends in
        // 0001 and the second in 0002.
        String phone = String.format("1390000%04d", ++users);
        // The code is requested first, and the registration below reads the code the backend holds
        // for this phone only after that request.
        post("http://galaxy.eduapp.example/v1/msg/send", "phone=" + phone);
        post("http://galaxy.eduapp.example/v1/member/apidea-register",
                "phone=" + phone + "&password=pass1234&code=" + backend().smsCode(phone));
        loginStored(phone, "pass1234");
    }

    private static void post(String url, String form) throws Exception {
        // getInputStream sends the form and throws an IOException on an error status, so a failed
        // send or registration fails the test here.
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        http.getInputStream().close();
    }

    /** Started by a fresh user, taps a home icon (pictures in the app config's order: chapters, mock, live, books). */
    private static <T extends Activity> T home(Class<T> type, int icon, String shows) throws Exception {
        freshUser();
        start();
        MainActivity main;
        // started fails with an AssertionError when Main is not yet the started screen, and the
        // next started Main is then taken instead.
        try {
            main = started(MainActivity.class);
        } catch (AssertionError slowStart) {
            main = next(MainActivity.class);
        }
        // Copied into a final local so the lambda below can use it.
        MainActivity home = main;
        // A one-element array lets the lambda hand the view it found back to the click below.
        RecyclerView[] icons = new RecyclerView[1];
        // True only once the icon list exists and has more children than the index. For example,
        // icon 3 needs four children, so getChildAt cannot return null.
        BooleanSupplier shown = () -> (icons[0] = home.findViewById(R.id.learn_rlv_func_entra)) != null && icons[0].getChildCount() > icon;
        assertTrue(await(shown));
        click(icons[0].getChildAt(icon));
        return screen(type, shows);
    }

    private static LearningSpaceActivity hub() throws Exception {
        return home(LearningSpaceActivity.class, 0, "模拟考试");
    }

    private static <T extends Activity> T screen(Class<T> type, String shows) {
        T screen = next(type);
        // On a timeout the failure message lists every text the screen showed.
        assertTrue(texts(screen).toString(), await(() -> texts(screen).contains(shows)));
        return screen;
    }

    private static TikuManageActivity screen(String shows) {
        return screen(TikuManageActivity.class, shows);
    }

    /** Goes to the question at index and taps the options on its page. */
    private static void answer(Activity paper, int index, String... options) {
        ViewPager pager = paper.findViewById(R.id.tk_question_viewpager);
        // Without smooth scrolling the pager jumps to the page at once, and the one-poll await
        // below lets the layout run.
        pager.setCurrentItem(index, false);
        await(() -> true);
        View page = null;
        // The pager lays pages side by side, so the wanted page is the child whose left edge is
        // index times the pager width. With a width of 1080, index 2 is the child at 2160. Child
        // order is not page order, and page stays null if no child matches.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) page = pager.getChildAt(i);
        // The options are tapped in the order given, which is how a multiple-choice question gets
        // several letters.
        for (String option : options) click(find(page, option));
    }

    /** Submits from the answer sheet, confirming that some questions are left unanswered. */
    private static TikuManageActivity submit(TikuManageActivity paper) {
        tap(paper, "答题卡");
        TikuManageActivity sheet = screen("交卷");
        tap(sheet, "交卷");
        // The confirmation covers questions left unanswered. The activity started after it is the
        // report, or the analysis for a chapter.
        tap(sheet, "确定");
        return next(TikuManageActivity.class);
    }

    private static TikuManageActivity startMock(LearningSpaceActivity space) {
        tap(space, "模拟考试");
        TikuManageActivity papers = screen("开始");
        tap(papers, "开始");
        // A mock paper opens on the first of its ten questions.
        return firstPage("1 / 10");
    }

    /** A fresh install's first question page, with the guide over it tapped away. */
    private static TikuManageActivity firstPage(String shows) {
        TikuManageActivity paper = screen(shows);
        // The guide over a fresh install's first question closes when its own view is tapped.
        click(next(QuestionFloatActivity.class), R.id.tk_question_guide);
        return paper;
    }

    private static String score(TikuManageActivity report) {
        // The report counts as loaded once its redo button shows, and only then is the score text
        // read.
        assertTrue(texts(report).toString(), await(() -> texts(report).contains("重做")));
        return ((TextView) report.findViewById(R.id.tk_report_score_text)).getText().toString();
    }

    private static TikuManageActivity mockAnalysis(LearningSpaceActivity space) {
        TikuManageActivity paper = startMock(space);
        // B is a wrong answer to the first question, so the analysis opened below has one wrong
        // question.
        answer(paper, 0, "B");
        TikuManageActivity report = submit(paper);
        score(report);
        tap(report, "全部解析");
        return screen("写笔记");
    }

    private static TikuManageActivity chapter(LearningSpaceActivity space) {
        return chapter(space, "第一章 会计概述", "1 / 6");
    }

    /** Opens a chapter's practice from the hub. */
    private static TikuManageActivity chapter(LearningSpaceActivity space, String title, String shows) {
        tap(space, "章节练习");
        tap(screen("第一章 会计概述"), title);
        return firstPage(shows);
    }

    /** Practises the first chapter with one right answer and submits it: its answer sheet. */
    private static TikuManageActivity chapterResult() throws Exception {
        TikuManageActivity paper = chapter(hub());
        answer(paper, 0, "A");
        TikuManageActivity analysis = submit(paper);
        // The counts show one right answer out of the chapter's six questions.
        assertTrue(texts(analysis).toString(), await(() -> texts(analysis).containsAll(Arrays.asList("1道", "6道"))));
        return analysis;
    }

    @Test
    public void practiseAChapter() throws Exception {
        tap(chapterResult(), "全部解析");
        screen("正确答案：");
    }

    @Test
    public void shareAChapterResult() throws Exception {
        // The top-right button on the submitted chapter's sheet opens the share picker dialog.
        click(chapterResult(), R.id.gen_btn_topright);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the share stand-in's platform picker
    }

    /** Opens the hub again from Main, where it shows the last exercise record and its button says what it does. */
    private static void continueFromTheHub(String record, String button) {
        // Main is still the started screen, and its first icon reopens the hub, where the last
        // exercise record and its title are checked.
        MainActivity main = started(MainActivity.class);
        click(((RecyclerView) main.findViewById(R.id.learn_rlv_func_entra)).getChildAt(0));
        LearningSpaceActivity space = screen(LearningSpaceActivity.class, record);
        assertTrue(texts(space).toString(), texts(space).contains(button));
        assertEquals("初级会计实务", ((TextView) space.findViewById(R.id.learn_tv_record_title)).getText().toString());
        // The continue row opens whatever the record says, a report for a submitted paper or the
        // paper itself otherwise.
        click(space, R.id.learn_ll_continue);
    }

    @Test
    public void continueFromTheHub() throws Exception {
        TikuManageActivity paper = startMock(hub());
        answer(paper, 0, "A");
        score(submit(paper));
        // A submitted paper's record opens the paper's report.
        continueFromTheHub("模拟考试  2026年初级会计实务模拟试卷（一）", "查看报告");
        screen("练习报告");
    }

    @Test
    public void answerResultFloatsOverTheQuestion() throws Exception {
        // The second chapter: its answer, kept on the device, leaves the first chapter's tests alone.
        TikuManageActivity paper = chapter(hub(), "第二章 会计要素与会计等式", "1 / 4");
        // After firstPage the guide has been shown, so the first-question preference has been
        // turned off.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("first_do_question", true));
        answer(paper, 0, "A");
        tap(paper, "查看答案");
        QuestionFloatActivity wrong = next(QuestionFloatActivity.class);
        assertTrue(texts(wrong).contains("回答错误"));
        wrong.finish();
        // A multiple choice answered right, its letters kept apart by commas.
        answer(paper, 1, "A", "B", "C");
        tap(paper, "查看答案");
        assertTrue(texts(next(QuestionFloatActivity.class)).contains("回答正确"));
    }

    @Test
    public void continueAChapterFromTheHub() throws Exception {
        // Leaving the chapter without submitting makes the hub's record offer to continue, which
        // resumes on the first of its six pages.
        chapter(hub()).finish();
        continueFromTheHub("章节练习  第一章 会计概述", "继续做题");
        screen("1 / 6");
    }

    @Test
    public void aRightNotBoughtOffersTheBoutiqueCourses() throws Exception {
        tap(hub(), "精品密训");
        Activity boutique = screen(com.ixberix.tiku.kjzc.BoutiqueCourseActivity.class, "2026初级会计全程班");
        // the goods that open the right, not the whole column; a tap opens its product page
        assertFalse(texts(boutique).contains("初级会计实务免费体验课"));
        tap(boutique, "2026初级会计全程班");
        String url = next(com.ixberix.tiku.kjzc.WebViewActivity.class).getIntent().getStringExtra("url");
        // The link handed to the web view is fetched, and its page must describe the course.
        assertTrue(fetch(url).contains("基础+强化+冲刺"));
    }

    @Test
    public void chooseMyExamSubject() throws Exception {
        LearningSpaceActivity space = hub();
        tap(space, "经济法基础");
        // Picking the other subject removes the boutique entry, and the mock list then offers that
        // subject's paper.
        assertTrue(texts(space).toString(), await(() -> !texts(space).contains("精品密训")));
        tap(space, "模拟考试");
        screen("2026年经济法基础模拟试卷（一）");
    }

    @Test
    public void resumeFromTheLocalStore() throws Exception {
        LearningSpaceActivity space = hub();
        tap(space, "章节练习");
        TikuManageActivity chapters = screen("第一章 会计概述");
        tap(chapters, "第一章 会计概述");
        TikuManageActivity paper = firstPage("1 / 6");
        // The second question is answered and the top-left button leaves the paper, which must be
        // finishing before the chapter is opened again.
        answer(paper, 1, "错");
        click(paper, R.id.gen_btn_topleft);
        assertTrue(paper.isFinishing());
        tap(chapters, "第一章 会计概述");
        // The answer kept in zqcy_db comes back and is what the submit sends.
        TikuManageActivity analysis = submit(screen("1 / 6"));
        assertTrue(texts(analysis).toString(), await(() -> texts(analysis).contains("1道")));
    }

    @Test
    public void mockExamSubmitReviewRedo() throws Exception {
        TikuManageActivity paper = startMock(hub());
        answer(paper, 0, "A");
        TikuManageActivity report = submit(paper);
        // One right single-choice answer scores 2.
        assertEquals("2", score(report));
        tap(report, "晒成绩");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the share stand-in's platform picker
        tap(report, "错题解析");
        // Wrong analysis pages through the nine questions not answered right, which is ten minus
        // the one right answer.
        TikuManageActivity wrong = screen("1 / 9");
        wrong.finish();
        tap(report, "重做");
        TikuManageActivity redo = screen("1 / 10");
        // The first text of the redo is its countdown, which starts again from an hour-plus full
        // time rather than carrying on the old clock.
        assertTrue(texts(redo).get(0), texts(redo).get(0).startsWith("01:"));
    }

    @Test
    public void scoresSingleMultipleJudgementAndUnanswered() throws Exception {
        TikuManageActivity paper = startMock(hub());
        answer(paper, 0, "A");           // single, right: 2
        answer(paper, 3, "错");          // judgement "0", right: 1
        answer(paper, 4, "错");          // judgement "1", wrong: 0
        answer(paper, 6, "A", "B", "C"); // multiple, right: 2
        answer(paper, 7, "A", "B");      // multiple, one letter short: 0; five left unanswered
        TikuManageActivity report = submit(paper);
        // The total is 2 + 1 + 0 + 2 + 0 = 5.
        assertEquals("5", score(report));
        tap(report, "错题解析");
        // Seven pages, because the ten questions minus the three answered right leaves the wrong
        // and the unanswered ones together.
        screen("1 / 7");
    }

    @Test
    public void timedPaperRunsOut() throws Exception {
        TikuManageActivity paper = startMock(hub());
        answer(paper, 0, "A");
        // Moves the clock one minute at a time until the countdown, the first text, reads all
        // zeros. The loop stops after 100 steps, past the 90-minute limit.
        for (int i = 0; i < 100 && !"00:00:00".equals(texts(paper).get(0)); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Once time is up, submitting needs no answer sheet or confirmation, and the report shows
        // the full time used.
        tap(paper, "交卷");
        TikuManageActivity report = next(TikuManageActivity.class);
        assertEquals("2", score(report));
        assertTrue(texts(report).contains("考试用时：01:30:00"));
    }

    @Test
    public void customPapersAndTheirHistory() throws Exception {
        LearningSpaceActivity space = hub();
        tap(space, "智能组卷");
        tap(screen("新建组卷"), "新建组卷");
        TikuManageActivity form = screen("生成试卷");
        ((EditText) form.findViewById(R.id.tk_fcp_name_edit_text)).setText("我的组卷");
        tap(form, "不限");
        tap(form, "生成试卷");
        // The generated paper is left before submitting, so the list shows it as not yet done.
        firstPage("1 / 10").finish();
        // The combo papers list it, not yet submitted, dated by its start, and continue it.
        tap(space, "智能组卷");
        TikuManageActivity combos = screen("我的组卷");
        // The list dates an entry by the day it was started, written with dots, so an entry made
        // today starts with today's date.
        String today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd"));
        assertTrue(texts(combos).toString(), texts(combos).stream().anyMatch(t -> t.startsWith(today)));
        tap(combos, "继续做题");
        TikuManageActivity paper = screen("1 / 10");
        assertFalse(texts(paper).contains("00:00:00"));
        answer(paper, 0, "A");
        TikuManageActivity report = submit(paper);
        // Its own paper's report: the share of right answers (1 of 11, the sub-questions counted).
        assertTrue(texts(report).toString(), await(() -> texts(report).containsAll(Arrays.asList("我的组卷", "个人组卷", "9%"))));
        report.finish();
        tap(combos, "新建组卷");
        // The record of earlier papers is reached from the new-paper screen.
        tap(screen("组卷记录"), "组卷记录");
        TikuManageActivity history = screen("我的组卷");
        tap(history, "查看报告");
        screen("练习报告");
    }

    @Test
    public void recordsAndSubject() throws Exception {
        LearningSpaceActivity space = hub();
        TikuManageActivity analysis = mockAnalysis(space);
        // The question is favoured before the analysis closes, so the records show it under
        // favourites as well as among the wrong ones.
        click(analysis, R.id.tk_favor);
        analysis.finish();
        tap(space, "做题记录");
        TikuManageActivity records = screen("共1道错题");
        tap(records, "收藏");
        assertTrue(texts(records).toString(), await(() -> texts(records).contains("共1道收藏")));
        tap(records, "初级会计实务");
        // Tapping the current subject's name opens a picker, and choosing another subject changes
        // the logged-in user's subject id.
        CustomDialogActivity picker = screen(CustomDialogActivity.class, "经济法基础");
        tap(picker, "经济法基础");
        assertEquals("132", User.me().getSubjectId());
    }

    @Test
    public void noteOnAQuestion() throws Exception {
        TikuManageActivity analysis = mockAnalysis(hub());
        tap(analysis, "写笔记");
        TikuManageActivity note = screen("公开");
        ((EditText) note.findViewById(R.id.tk_note_edit)).setText("核算和监督是基本职能");
        // The top-right button saves the note. The note screen closes, and the analysis then shows
        // the note text.
        click(note, R.id.gen_btn_topright);
        assertTrue(await(note::isFinishing));
        assertTrue(await(() -> texts(analysis).contains("核算和监督是基本职能")));
    }

    @Test
    public void watchAnAnalysisVideo() throws Exception {
        TikuManageActivity analysis = mockAnalysis(hub());
        ViewPager pager = analysis.findViewById(R.id.tk_question_viewpager);
        View[] video = new View[1];
        // The first question has an analysis video: its page shows the video button.
        assertTrue(await(() -> (video[0] = pager.getChildAt(0).findViewById(R.id.tk_video_image)).isShown()));
        click(video[0]);
        next(FullScreenMediaActivity.class);
        // The full-screen player's shared controller receives the video's address.
        assertTrue(await(() -> String.valueOf(AbsVideoPlayerCtrl.getPlaybackController().playUrl).endsWith("/files/sample.mp4")));
        // a question marked as having a video that its data leaves out is read without one
        assertNull(Question.Data.parse("{\"title\":\"t\",\"isvideo\":1}").getVideo());
    }

    @Test
    public void reportAnError() throws Exception {
        TikuManageActivity analysis = mockAnalysis(hub());
        tap(analysis, "纠错");
        TikuManageActivity error = screen("答案错误");
        // An error type is chosen and a remark typed, and submitting closes the screen.
        tap(error, "答案错误");
        ((EditText) error.findViewById(R.id.tk_err_edittext)).setText("答案应为B");
        tap(error, "提交");
        assertTrue(await(error::isFinishing));
    }

    @Test
    public void practiseByTag() throws Exception {
        TikuManageActivity analysis = mockAnalysis(hub());
        tap(analysis, "会计职能");
        // Tapping the question's tag opens the tag screen, and its similar-questions button opens
        // a two-question paper.
        Activity tag = screen(TagDisplayActivity.class, "查看相似题");
        tap(tag, "查看相似题");
        screen("1 / 2");
    }

    @Test
    public void examPointBooks() throws Exception {
        // Icon index 3 is the books entry.
        LearningSpaceActivity space = home(LearningSpaceActivity.class, 3, "初级会计实务考点精讲");
        // The cover is found through the parent row of the book's title text.
        click(((View) find(space.getWindow().getDecorView(), "初级会计实务考点精讲").getParent()).findViewById(R.id.book_iv_cover));
        TikuManageActivity book = screen("会计职能");
        assertTrue(texts(book).toString(), texts(book).containsAll(Arrays.asList("会计概述", "高频考点：2个", "会计基本假设")));
        // Swipes past the book's and the chapter's summaries to the first point.
        ((ViewPager) book.findViewById(R.id.home_testing_detail_vp)).setCurrentItem(2);
        assertTrue(await(() -> texts(book).contains("未掌握")));
        // The known button switches the point from not mastered to mastered.
        click(book, R.id.tv_known_btn);
        assertTrue(texts(book).toString(), await(() -> texts(book).contains("已掌握")));
    }

    @Test
    public void mockExamListFromTheQuestionBankIndex() throws Exception {
        // Icon index 1 opens the question-bank index instead of the hub.
        TikuEntranceActivity index = home(TikuEntranceActivity.class, 1, "全真模拟");
        tap(index, "模拟考试");
        MockExamListActivity list = screen(MockExamListActivity.class, "开始考试");
        assertTrue(texts(list).contains("2026年初级会计实务模拟试卷（一）"));
        tap(list, "开始考试");
        screen("1 / 10");
    }
}
