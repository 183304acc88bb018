/*
 * Callbacks that PaperLoader uses to report loading state, messages, logout and completion.
 */
package com.belrefen.exam.task;

/**
 * <p>
 * 加载回调
 * </p>
 *
 */
public interface LoadCallback {

    void onDone();

    void onMessage(String message);

    void setLoading(boolean loading);

    void onLogout();
}
