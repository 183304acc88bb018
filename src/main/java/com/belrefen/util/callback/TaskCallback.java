/*
 * Four independent calls; nothing here fixes which ones a loader makes or in what order.
 */
package com.belrefen.util.callback;

/**
 * What a loader reports to its view: a message, the loading state, the data, or that there is none.
 */
public interface TaskCallback {

    void onString(String msg);

    void onBoolean(boolean flag);

    void onData(Object... objs);

    void onEmpty();
}
