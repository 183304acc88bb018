/*
 * Tests app startup: without a stored login, start() lands on GuideActivity with its login entry.
 * With startAs, it lands on MainActivity, and clicking the tab buttons swaps the fragment shown in
 * its content container. shown finds that fragment so each tab switch can be polled until it
 * completes.
 */
package com.ixberix.tiku.kjzc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.belrefen.home.fragment.LearnHomeFragment;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.fragment.StoreFragment;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void loggedOutStartReachesTheGuide() throws Exception {
        backend();
        Activity screen = start();
        // The class name is the failure message, so a wrong start screen is named.
        assertTrue(screen.getClass().getName(), screen instanceof GuideActivity);
        assertTrue(texts(screen).toString(), texts(screen).contains("账号登录"));
    }

    @Test
    public void loggedInStartReachesMainAndItsTabs() throws Exception {
        backend();
        MainActivity main = startAs("13800000001", "kjzc2024");
        assertTrue(waitUntil(() -> shown(main) instanceof LearnHomeFragment));
        click(main, R.id.rl_op_learn);
        assertTrue(waitUntil(() -> shown(main) instanceof StoreFragment));
        click(main, R.id.rl_op_mine);
        // The 我的 tab must also show the logged-in user's name.
        assertTrue(waitUntil(() -> shown(main) instanceof MineFragment && texts(main).contains("张小会")));
    }

    /** The tab shown in Main's content. */
    private static Fragment shown(FragmentActivity a) {
        // Hidden tabs stay in the fragment manager, so only the visible fragment in R.id.content
        // counts. Returns null before any tab is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.content && f.isVisible()) return f;
        return null;
    }
}
