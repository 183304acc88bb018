/*
 * Checks that VersionCheckTask clears AppState's isVisible flag when the backend's listReturn
 * offers an appVersion equal to the app's own version code, so no update is offered; the flag is
 * set true first so the assertion can only pass if parseData resets it.
 */
package com.belrefen.home.task;

import static org.junit.Assert.assertFalse;

import com.belrefen.util.AppState;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;

public class VersionCheckTaskTest extends AppTest {

    @Test
    public void aVersionNotNewerThanTheAppIsNotOffered() throws Exception {
        AppState.getInstance().isVisible = true;
        VersionCheckTask task = new VersionCheckTask(null, (short) 3838, app());
        task.getParams();   // reads the app's version code, 1
        task.parseData("{\"listReturn\":{\"vtype\":1,\"vtitle\":\"1.0\",\"vinfo\":\"\",\"vpath\":\"\",\"appVersion\":1}}");
        assertFalse(AppState.getInstance().isVisible);
    }
}
