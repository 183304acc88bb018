/*
 * Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push), whose native parts cannot load on the JVM. With no
 * push service here, registration fails and the registration id stays empty.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private String registrationId = "";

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
}
