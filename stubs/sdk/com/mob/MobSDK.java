/*
 * Stand-in for MobSDK of ShareSDK (com.mob), which no registry serves: it keeps the application context the share
 * and sign-in parts are set up with and gives it to them.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
