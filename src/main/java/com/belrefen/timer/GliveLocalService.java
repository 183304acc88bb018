/*
 * Runs ReminderScheduler's timer for as long as the service is alive: every start command restarts
 * it and onDestroy cancels it.
 */
package com.belrefen.timer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the daily study reminder: while it runs, ReminderScheduler's timer broadcasts to GliveLocalReceiver.
 */
public class GliveLocalService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Started again from Main on every launch, so the old timer is dropped before a new one starts.
		ReminderScheduler.getInstance().cancelTimer();
		ReminderScheduler.getInstance().startTimer(this);
		// START_STICKY has the system recreate the service after it is killed, restarting the
		// timer; the intent may then be null, and it is not read.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		ReminderScheduler.getInstance().cancelTimer();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
