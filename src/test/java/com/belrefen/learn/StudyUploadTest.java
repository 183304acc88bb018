/*
 * Opens course 301 through an ad click and stays on CourseDetailsActivity a little over two
 * seconds. It then pauses that page and resumes MainActivity, which must upload the study time to
 * the backend under 10002. A second pause and resume of MainActivity must leave the backend's
 * total unchanged, so a record is sent only once.
 */
package com.belrefen.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import com.belrefen.home.ad.AdPresenter;
import com.belrefen.home.ad.model.AdItem;
import com.ixberix.tiku.kjzc.CourseDetailsActivity;
import com.ixberix.tiku.kjzc.MainActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.json.JSONObject;
import org.junit.Test;
import server.Backend;

public class StudyUploadTest extends AppTest {

    @Test
    public void studyTimeOfACoursePageIsUploadedOnce() throws Exception {
        Backend server = backend();
        MainActivity main = startAs("13800000002", "pass1234");
        AdItem ad = new AdItem();
        ad.parseJson(new JSONObject("{\"action_id\":5,\"course_id\":301,\"position_id\":1}"));
        new AdPresenter().onAdClick(ad, main);
        CourseDetailsActivity detail = next(CourseDetailsActivity.class);
        Thread.sleep(2100); // a little over two seconds of study: the page counts visits of more than two
        // A new Instrumentation calls the activities' onPause and onResume directly, in the order
        // the test chooses.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(detail);
        system.callActivityOnResume(main);
        assertTrue(waitUntil(() -> server.studyTime(10002) > 0));
        // waitUntil(() -> false) just lets its whole wait elapse, giving the backend's answer time
        // to be handled; its result is ignored.
        waitUntil(() -> false);   // the app marks the records uploaded once the backend has answered
        long uploaded = server.studyTime(10002);
        system.callActivityOnPause(main);
        system.callActivityOnResume(main);
        waitUntil(() -> false);
        assertEquals(uploaded, server.studyTime(10002));
    }
}
