package com.belrefen.media.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 系统音量变化的广播接收者，创建时注册；音量变化时以状态7通知监听者
 */
public final class MediaReceiver extends BroadcastReceiver {

	private StatusListener listener;

	public MediaReceiver(Context context) {
		context.registerReceiver(this, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
	}

	public void setListener(StatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null)
			listener.onStatus((short) 7);
	}
}
