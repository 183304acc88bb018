/*
 * Drives the survey flow end to end against the test backend. A user reaches the questionnaire
 * from the 我的 tab, and the host page marks it finished only after the wait and a pause and resume;
 * the finish panel then leads to the past-paper list. The second test calls SurveyController
 * directly with a recording callback. The first start for a user must report the questionnaire URL
 * as done, and a second start must report the paper id as pending.
 */
package com.belrefen.home.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import com.belrefen.tiku.activity.TikuManageActivity;
import com.ixberix.tiku.kjzc.CommonActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.WebViewActivity;
import com.ixberix.tiku.kjzc.host.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SurveyTest extends AppTest {

    @Test
    public void theQuestionnaireFromMineUnlocksThePastPapers() throws Exception {
        MainActivity main = startAs("13800000002", "pass1234");
        click(main, R.id.rl_op_mine);
        tap(main, "问卷调查");
        CommonActivity page = next(CommonActivity.class);
        click(page, R.id.btn_2_questionnaire);
        // The questionnaire opens in a WebViewActivity whose intent carries its address as the
        // "url" extra; fetch reads that page from the backend to prove it really serves the
        // questionnaire.
        String url = next(WebViewActivity.class).getIntent().getStringExtra("url");
        assertEquals("http://courses.example/pj/survey/3001", url);
        assertTrue(fetch(url).contains("初级会计备考问卷"));
        Thread.sleep(16000);   // the page counts the questionnaire answered when the user comes back after 15 s
        // Pause followed by resume on the host page is how the test makes the user come back from
        // the web page, so it has to follow the sleep.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        assertTrue(waitUntil(() -> page.findViewById(R.id.rl_finish).getVisibility() == View.VISIBLE));
        click(page, R.id.btn_2_paper);
        TikuManageActivity papers = next(TikuManageActivity.class);
        assertTrue(texts(papers).toString(), waitUntil(() -> texts(papers).contains("2026年初级会计实务模拟试卷（一）")));
    }

    @Test
    public void aQuestionnaireCountsOnceAndAfterwardsIsPending() throws Exception {
        loginStored("13800000002", "pass1234");
        // Each callback appends one tagged line, so results keeps both the kind and the order of
        // answers; they are awaited with waitUntil rather than expected before startSurvey
        // returns.
        final List<String> results = new ArrayList<>();
        SurveyCallback callback = new SurveyCallback() {
            @Override
            public void onSurveyDone(String url) {
                results.add("done " + url);
            }

            @Override
            public void onSurveyPending(String paperId) {
                results.add("pending " + paperId);
            }

            @Override
            public void onSurveyUnavailable() {
                results.add("unavailable");
            }
        };
        new SurveyController().startSurvey(callback);
        assertTrue(waitUntil(() -> results.size() == 1));
        // A second, separate controller for the same login: the pending answer cannot come from a
        // field of the first instance.
        new SurveyController().startSurvey(callback);
        assertTrue(waitUntil(() -> results.size() == 2));
        // Only the prefix is checked, so anything the controller appends after the URL is
        // accepted.
        assertTrue(results.get(0), results.get(0).startsWith("done http://courses.example/pj/survey/3001"));
        assertEquals("pending 3001", results.get(1));
    }
}
