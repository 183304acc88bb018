/*
 * Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push), whose native parts cannot load on the JVM. With no
 * push service here, registration fails and the registration id stays empty; a tapped notification goes to the
 * click handler the app set.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private String registrationId = "";
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
