/*
 * Stand-in for Umeng push's notification click handler (com.umeng.umsdk:push), see PushAgent. handleMessage is
 * what the push service calls when the user taps a notification; by default it opens the app.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        launchApp(context, msg);
    }

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
