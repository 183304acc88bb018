/*
 * Runs on a background thread that either totals the sizes of some files or deletes them, then
 * reports on the main thread. The task code picks the mode: ONGOING sums FileUtils.getFolderSize
 * into cacheSize, and any other code deletes and folds each result into success. run calls work,
 * then posts message 1 to a main-looper handler, which sets finished, calls onResult with the task
 * code and then calls onFinished.
 */
package com.belrefen.setting.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrefen.common.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 缓存的统计与清理
 *
 */
public class CacheTask extends Thread {

    /**
     * 进行中
     */
    public static final short ONGOING = 4096;
    /**
     * 删除完成
     */
    public static final short DELETE_FINISHED = 8192;
    /**
     * 主线程中更新界面
     */
    private Handler handler;
    private Callback2 callback;
    private short taskCode;
    protected boolean finished = false;

    private File files[];
    private int type;
    public long cacheSize = 0;
    public boolean success = true;

    public CacheTask(final File files[], final short taskCode,
                     final Callback2 callback) {
        this.callback = callback;
        this.taskCode = taskCode;
        // Bound to the main looper so onResult and onFinished run on the UI thread, not on this
        // worker thread.
        handler = new CallbackHandler(Looper.getMainLooper(), this.callback);

        this.files = files;
        type = taskCode;
    }

    private class CallbackHandler extends Handler {
        /**
         * Weak, so a queued message does not keep the callback reachable; it is cleared after the
         * first delivery.
         */
        private WeakReference<Callback2> callbackRef;

        public CallbackHandler(Looper looper, Callback2 callback) {
            super(looper);
            callbackRef = new WeakReference<Callback2>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finished = true;
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onResult(taskCode);
                        callbackRef.clear();
                        callbackRef = null;
                    }
                    onFinished();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消
     */
    public void cancel() {
        finished = true;
        clearCallback();
        onFinished();
    }

    public final void clearCallback() {
        callback = null;
    }

    /**
     * 结束后的操作
     */
    public void onFinished() {
    }

    protected void work() {
        // A null or empty array still completes: run posts the message with cacheSize 0 and
        // success true.
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            if (type == ONGOING) {
                cacheSize += FileUtils.getFolderSize(file);
            } else {
                // With &=, one false result keeps success false, e.g. true, false, true ends
                // false.
                success &= deleteFile(file);
            }
        }
    }

    private final boolean deleteFile(File file) {
        if (null != file) {
            if (!file.exists())
                return false;

            if (file.isFile()) {
                // Files whose absolute path contains learnStatistics are kept but reported as
                // deleted.
                if (file.getAbsolutePath().contains("learnStatistics")) {
                    return true;
                } else {
                    return file.delete();
                }
            } else {
                if (".".equals(file.getName())) {
                    return false;
                } else if ("..".equals(file.getName())) {
                    return false;
                }

                File f[] = file.listFiles();
                // listFiles gives null for an unreadable directory; either way the directory
                // branch returns true without checking any delete result.
                if (null == f || f.length == 0) {
                    file.delete();
                } else {

                    if (file.getAbsolutePath().contains("learnStatistics")) {
                        return true;
                    }
                    for (File c : f) {
                        deleteFile(c);
                    }
                    // Runs after the children because File.delete removes only empty directories.
                    file.delete();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void run() {
        work();
        handler.sendEmptyMessage(1);
    }

    public interface Callback2 {
        /**
         * @param ret 处理结果
         */
        void onResult(short ret);
    }
}
