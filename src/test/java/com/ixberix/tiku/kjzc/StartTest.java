package com.ixberix.tiku.kjzc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void loggedOutStartReachesTheGuide() throws Exception {
        backend();
        Activity screen = start();
        assertTrue(screen.getClass().getName(), screen instanceof GuideActivity);
        assertTrue(texts(screen).toString(), texts(screen).contains("账号登录"));
    }
}
