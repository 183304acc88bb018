/*
 * Schedules a repeating study reminder: a java.util.Timer fires first after the delay from
 * computeInitialDelay and then every day, or every hour when DebugFlags.debugMode is set. Each run
 * broadcasts the action that GliveLocalReceiver turns into a notification. The delay is worked out
 * from wall-clock hour, minute and second against the fixed alarmTime.
 */
package com.belrefen.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.belrefen.base.BaseApplication;
import com.belrefen.common.util.DebugFlags;

import java.util.Timer;
import java.util.TimerTask;

	public class ReminderScheduler {

		private static ReminderScheduler instance;
		Timer timer;

		/**
		 * Lazy singleton; the TimerTask period in startTimer is read through it.
		 */
		public static ReminderScheduler getInstance() {
			if (instance == null)
				instance = new ReminderScheduler();

			return instance;
		}

		private AlarmManager alarmManager = null;
		private PendingIntent pendingIntent = null;
		// 24 hours
		public final long dayMillis = 24L * 3600000L;
		// 1 hour
		public final long hourMillis = 3600000L;
		// daily reminder time (HH:mm)
		public final String alarmTime = "20:00";

		/**
		 * Returns milliseconds until alarmTime. Example: at 21:30:00 outside debug mode,
		 * alarmInitial is 72,000,000 and currentTime 77,400,000, so the result is 72,000,000 +
		 * 86,400,000 − 77,400,000 = 81,000,000, the 22.5 hours to tomorrow's 20:00.
		 */
		public long computeInitialDelay(Context context) {
			int startHour = Integer.valueOf(alarmTime.substring(0,
					alarmTime.indexOf(":")));
			int startMinute = Integer.valueOf(alarmTime.substring(
					alarmTime.indexOf(":") + 1, alarmTime.length()));

			Time t = new Time();
			t.setToNow();
			int mHour = t.hour;
			int mMinute = t.minute;
			int mSecond = t.second;

			long initialDelay = 0;
			long alarmInitial = 1000 * 60 * 60 * startHour + 1000 * 60
					* startMinute;
			long currentTime = 1000 * 60 * 60 * mHour + 1000 * 60 * mMinute
					+ 1000 * mSecond;
			if (currentTime > alarmInitial) {

				// check if the alarm goes off today,otherwise start tomorrow
				if (alarmInitial
						+ (DebugFlags.debugMode ? hourMillis : dayMillis) < currentTime) {
					// Reachable only in debug mode after 21:00, when the hourly slot has already
					// passed, so the timer fires at once.
					return initialDelay;
				} else
					return alarmInitial
							+ (DebugFlags.debugMode ? hourMillis : dayMillis)
							- currentTime;
			} else
				initialDelay = alarmInitial - currentTime;
			return initialDelay;
		}


		/**
		 * A cancelled Timer cannot be reused, which is why startTimer always builds a new one.
		 */
		public void cancelTimer() {
			if (timer != null) {
				timer.cancel();
			}
		}

		/**
		 * Each call starts a new Timer thread and overwrites the field, so an earlier timer not
		 * cancelled first keeps running alongside the new one.
		 */
		public void startTimer(final Context context) {
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Intent alarmIntent = new Intent("android.belrefen.alarm.action");
					// setClass makes the broadcast explicit, delivering it straight to
					// GliveLocalReceiver.
					alarmIntent.setClass(BaseApplication.getInstance(), GliveLocalReceiver.class);
					context.sendBroadcast(alarmIntent);
				}
			}, computeInitialDelay(context),
					DebugFlags.debugMode ? ReminderScheduler.getInstance().hourMillis : ReminderScheduler.getInstance().dayMillis);

		}

	}
