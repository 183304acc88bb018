package com.belrefen.home.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixberix.tiku.kjzc.host.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SurveyTest extends AppTest {

    @Test
    public void aQuestionnaireCountsOnceAndAfterwardsIsPending() throws Exception {
        loginStored("13800000002", "pass1234");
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
        new SurveyController().startSurvey(callback);
        assertTrue(waitUntil(() -> results.size() == 2));
        assertTrue(results.get(0), results.get(0).startsWith("done http://courses.example/pj/survey/3001"));
        assertEquals("pending 3001", results.get(1));
    }
}
