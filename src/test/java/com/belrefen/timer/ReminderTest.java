/*
 * Checks the daily study reminder from Main's start to the notification. Starting Main must start
 * GliveLocalService, and running that service's start command must leave the ReminderScheduler
 * singleton holding a timer whose first delay is within one day. The alarm intent is then
 * delivered by hand to GliveLocalReceiver, and that receiver must post notification 1, which opens
 * the splash screen. The timer is cancelled at the end because the singleton outlives the test.
 */
package com.belrefen.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.ixberix.tiku.kjzc.SplashScreenActivity;
import com.ixberix.tiku.kjzc.host.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReminderTest extends AppTest {

    @Test
    public void theDailyAlarmPostsAReminderThatOpensTheLauncher() throws Exception {
        loginStored("13800000001", "kjzc2024");
        start();   // Main starts the reminder service
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GliveLocalService.class.getName(), service.getComponent().getClassName());
        // The service is built from the same intent Main used and given a start command with flags
        // 0 and start id 1, which is what schedules the timer.
        Robolectric.buildService(GliveLocalService.class, service).create().startCommand(0, 1);
        assertNotNull(ReminderScheduler.getInstance().timer);
        long delay = ReminderScheduler.getInstance().computeInitialDelay(app());
        // The delay runs from now until the next reminder time, so it can never be negative or
        // longer than one day.
        assertEquals(true, delay >= 0 && delay <= ReminderScheduler.getInstance().dayMillis);

        // What the timer sends at 20:00.
        Intent alarm = new Intent("android.belrefen.alarm.action").setClass(app(), GliveLocalReceiver.class);
        // The receiver is called directly with the alarm intent instead of waiting for the timer
        // to fire.
        new GliveLocalReceiver().onReceive(app(), alarm);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
        // The scheduler is a shared singleton, so its timer is cancelled before the next test in
        // this JVM.
        ReminderScheduler.getInstance().cancelTimer();
    }
}
