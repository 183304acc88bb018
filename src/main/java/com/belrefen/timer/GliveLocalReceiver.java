/*
 * Receives broadcasts and, only for the action string that ReminderScheduler sends, posts the
 * study reminder through NotificationHelper.
 */
package com.belrefen.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GliveLocalReceiver extends BroadcastReceiver{
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String type = intent.getAction();
		if ("android.belrefen.alarm.action".equals(type)) {
			new NotificationHelper().showNotification(context);
		}
	}
}
