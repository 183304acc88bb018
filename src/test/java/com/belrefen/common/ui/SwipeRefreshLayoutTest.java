/*
 * Checks that an upward drag on a bare SwipeRefreshLayout asks its listener for direction 2. It
 * asks only once until loading ends, and not at all while direction 1 is set. Requests are
 * recorded in order, so each assertion shows the full call history.
 */
package com.belrefen.common.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.robolectric.RuntimeEnvironment;

/** Dragging up at the end of the content asks for the next page (direction 2) only while paging is on. */
public class SwipeRefreshLayoutTest extends AppTest {

    /**
     * Filled by the listener in call order. The assertions compare its printed form.
     */
    private final List<Integer> asked = new ArrayList<>();

    private void dragUp(SwipeRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 300 and moves up to 100 in two steps, then lifts: an upward
        // drag of 200 px over 30 ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void dragUpAtTheEndLoadsTheNextPageOncePerLoad() {
        SwipeRefreshLayout layout = new SwipeRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayout l, int direction) {
                asked.add(direction);
            }
        });
        layout.setDirection(0);
        dragUp(layout);
        // The second drag asks nothing, because the first request is still loading.
        dragUp(layout);
        // With direction 0, the first drag asked for the next page exactly once.
        assertEquals("[2]", asked.toString());

        // Ending the load lets a later drag ask again.
        layout.setRefreshing(false);
        layout.setDirection(1);
        dragUp(layout);
        // With direction 1, the drag asks for nothing.
        assertEquals("[2]", asked.toString());
        layout.setDirection(0);
        dragUp(layout);
        assertEquals("[2, 2]", asked.toString());
    }
}
