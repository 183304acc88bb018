/*
 * Checks the rating prompt. With the stored score count seeded at 1, two launches leave
 * hadCommectApp at 0. The third launch opens a CustomDialogActivity showing study time and
 * question count, and tapping its score button sets hadCommectApp to 1.
 */
package com.belrefen.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.account.model.User;
import com.belrefen.db.UserPreferences;
import com.ixberix.tiku.kjzc.CustomDialogActivity;
import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;

public class RatingTest extends AppTest {

    @Test
    public void everyThirdLaunchAsksForARatingWithMyStudyStats() throws Exception {
        loginStored("13800000001", "kjzc2024");
        // Seeding the counter at 1 is what makes the third start, not an earlier one, the
        // prompting launch.
        UserPreferences.saveToScoreNum(app(), 1);
        start();
        start();
        assertEquals(0, User.me().hadCommectApp);
        start();
        CustomDialogActivity rate = started(CustomDialogActivity.class);
        assertTrue(waitUntil(() -> texts(rate).contains("学习时长") && texts(rate).contains("刷题数量")));
        click(rate, R.id.btn_to_score);
        assertTrue(waitUntil(() -> User.me().hadCommectApp == 1));
    }
}
