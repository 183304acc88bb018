package com.belrefen.common.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.ixberix.tiku.kjzc.host.AppTest;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CustDialogActivityTest extends AppTest {

    /** A dialog of the type on screen, paused as the system pauses it when the next dialog starts over it. */
    private static ActivityController<CustDialogActivity> shownThenCovered(int type) {
        Intent it = new Intent(app(), CustDialogActivity.class).putExtra("TYPE", (byte) type);
        return Robolectric.buildActivity(CustDialogActivity.class, it).setup().pause();
    }

    @Test
    public void aNewDialogClosesTheOneItCoversAndAHintClosesOnlyItself() {
        CustDialogActivity waiting = shownThenCovered(3).get();
        CustDialogActivity hint = shownThenCovered(6).get();
        assertTrue(waiting.isFinishing());
        CustDialogActivity alert = shownThenCovered(2).get();
        assertTrue(hint.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the hint's own close comes due
        assertFalse(alert.isFinishing());
    }
}
