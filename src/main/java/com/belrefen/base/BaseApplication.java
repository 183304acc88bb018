/*
 * Keeps the running application in a static field so code without a Context can reach it.
 */
package com.belrefen.base;

import android.app.Application;

/**
 * Application base: the running application is reachable from anywhere through {@link #getInstance()} once the
 * subclass has set {@link #mkzc} in its onCreate.
 */
public class BaseApplication extends Application {

    protected static BaseApplication mkzc;

    /**
     * Returns null until a subclass assigns mkzc.
     */
    public static BaseApplication getInstance() {
        return mkzc;
    }
}
