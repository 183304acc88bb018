/*
 * Receives a task's code together with the status it reported.
 */
package com.belrefen.util.task;

/**
 * <p>Title:TaskCallback.java</p>
 * <p>
 * <p>Description:异步任务回调事件</p>
 */
public interface TaskCallback {

    void onEvent(short taskCode, short runback);
}
