/*
 * Signs in twice through two IntegralTaskPresenter instances for the same stored login and records
 * each callback as "points hint". The first answer must grant 5 or 10 points with a success hint,
 * the second 0 points with the already-signed-today hint. Because the presenters are separate
 * objects, the same-day rule cannot rest on presenter state.
 */
package com.belrefen.integral.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixberix.tiku.kjzc.host.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void aSecondSignInOnTheSameDayEarnsNoPoints() throws Exception {
        loginStored("13800000002", "pass1234");
        final List<String> results = new ArrayList<>();
        IntegralTaskCallback callback = new IntegralTaskCallback() {
            @Override
            public void onSignSuccess(int points, String hint, int sign) {
                results.add(points + " " + hint);
            }

            @Override
            public void onSignError(String errorMsg) {
                results.add("error " + errorMsg);
            }
        };
        new IntegralTaskPresenter().start(callback);
        assertTrue(waitUntil(() -> results.size() == 1));
        new IntegralTaskPresenter().start(callback);
        assertTrue(waitUntil(() -> results.size() == 2));
        // The pattern accepts either point value, since the test does not fix which one the first
        // sign-in of the day earns.
        assertTrue(results.get(0), results.get(0).matches("(5|10) 签到成功.*"));
        assertEquals("0 今天已经签到过了", results.get(1));
    }
}
