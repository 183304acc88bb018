/*
 * Holds process-wide state in a lazily created singleton: eight timestamps used to let an action
 * run at most once per 15 minutes, an application context handed to background VersionCheckTask
 * workers, and assorted public flags. withContext must run before startWorker or
 * startDefaultWorker, otherwise the worker receives a null context.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;

import com.belrefen.home.fragment.UpdateVersionFragment;
import com.belrefen.home.task.VersionCheckTask;
import com.belrefen.tiku.config.TikuState;
import com.belrefen.util.callback2.TaskCallback;

/**
 * 应用程序状态管理类
 *
 * 管理应用的全局状态，包括各操作的时间戳和后台任务。使用单例模式。
 */
public class AppState {
    /** 全局时间戳数组，用于记录各种操作的最后执行时间 */
    private long[] timestamps = new long[8];
    /**
     * Holds the application context rather than the caller's, so an activity passed to withContext
     * is not retained.
     */
    private Context appContext;

    private static AppState instance;
    public boolean isFirstLaunch;
    public int requestCode;
    public int pendingCount;
    public VersionCheckTask workerThread;
    public String lastTag;
    public boolean isVisible = false;
    public String textA = "";
    public String textB = "";
    public boolean isLoading;

    /**
     * 获取单例实例
     */
    public static AppState getInstance() {
        if (instance == null) {
            synchronized (AppState.class) {
                instance = new AppState();
            }
        }
        return instance;
    }

    /**
     * 设置应用上下文，返回自身支持链式调用
     */
    public final AppState withContext(Context ctx) {
        // Returns the singleton instead of this; they are the same object once getInstance has
        // created it.
        appContext = ctx == null ? null : ctx.getApplicationContext();
        return instance;
    }

    /**
     * 设置或重置时间戳
     *
     * @param index 时间戳索引
     * @param mark  true为标记当前时间，false为重置为0
     */
    public final void setTimestamp(int index, boolean mark) {
        if (mark) {
            timestamps[index] = System.currentTimeMillis();
        } else {
            timestamps[index] = 0;
        }
    }

    /**
     * 重置可见标志并显示版本更新对话框
     */
    public void onActivityEntered(Activity activity) {
        isVisible = false;
        UpdateVersionFragment.showInCustomDialog(activity);
    }

    /**
     * 启动工作线程执行后台任务
     */
    public void startWorker(TaskCallback callback, short param) {
        // Each call replaces workerThread with a freshly started task; an earlier task is not
        // stopped here.
        workerThread = new VersionCheckTask(callback, param, appContext);
        workerThread.start();
    }

    /**
     * 检查距上次记录是否已超过15分钟，超过则记录当前时间
     */
    public final boolean isIntervalElapsed(int index) {
        long now = System.currentTimeMillis();
        // Example: with timestamps[index] at 0 the difference exceeds 900,000 ms, so the check
        // passes and stamps now; a repeat within 15 minutes returns false. An index outside 0 to 7
        // throws ArrayIndexOutOfBoundsException.
        if (now - timestamps[index] > 15 * 60 * 1000L) {
            timestamps[index] = now;
            return true;
        }
        return false;
    }

    public void startDefaultWorker() {
        // Same as startWorker with no callback and parameter 0.
        workerThread = new VersionCheckTask(null, (short) 0, appContext);
        workerThread.start();
    }

    /**
     * 重置时间戳（索引1除外）并设置刷新标志
     */
    public void resetTimestamps() {
        // Index 1 keeps its value, so its 15-minute window is not restarted; the others drop to 0
        // so their next isIntervalElapsed passes.
        setTimestamp(0, false);
        setTimestamp(2, false);
        setTimestamp(3, false);
        setTimestamp(4, false);
        setTimestamp(5, false);
        setTimestamp(6, false);
        setTimestamp(7, false);
        TikuState.getInstance().needRefresh = true;
        TikuState.getInstance().reloadOnResume = true;
    }

    /**
     * Indexes 0 to 2 start at construction time and block for 15 minutes; 3 to 7 start at 0 and
     * pass on their first check.
     */
    private AppState() {
        timestamps[0] = System.currentTimeMillis();
        timestamps[1] = timestamps[0];
        timestamps[2] = timestamps[0];
    }
}
