/*
 * ChapterLauncher and MockPaperLauncher call showProgress around a request and onString with a
 * failed request's tips.
 */
package com.belrefen.tiku.launcher;

/**
 * The screen a chapter or paper is started from: progress while its questions load, and messages.
 */
public interface LauncherCallback {
    void showProgress(boolean running);

    void onLoadingChanged(boolean visible);

    void onString(String msg);
}
