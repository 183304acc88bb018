/*
 * Builds and posts a single reminder notification that opens SplashScreenActivity when tapped,
 * creating a notification channel first on Android O and later.
 */
package com.belrefen.timer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixberix.tiku.kjzc.R;
import com.ixberix.tiku.kjzc.SplashScreenActivity;

public class NotificationHelper {
	public void showNotification(Context context) {
		// A fixed id means each new reminder replaces the previous one instead of stacking beside
		// it.
		int notificationId = 1;
		Notification.Builder builder = null;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(context, SplashScreenActivity.class);
		// NEW_TASK is required because the caller may be a receiver context with no activity task;
		// CLEAR_TOP closes activities above an existing SplashScreenActivity in that task.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pending = PendingIntent.getActivity(context, 0,
				resultIntent, 0);
		// From API 26 a notification needs a channel to be shown, so the channel is created here
		// on every call, which is harmless for an existing id, and passed to the builder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 通知渠道的id
			String id = "channel_id_001";
			// 用户可以看到的通知渠道的名字.
			CharSequence name = "初级会计";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(id, name, importance);
			notificationManager.createNotificationChannel(mChannel);
			builder = new Notification.Builder(context, id);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel removes the notification once tapped; DEFAULT_ALL applies the system sound,
		// vibration and lights.
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.gen_hint_learn))
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setNumber(1);
		Notification notification = builder.build();
		notificationManager.notify(notificationId, notification);
	}
}
