/*
 * Base for work that runs on its own new thread. start checks that the task is idle and that
 * canRun allows it, then the thread calls onDoing. A thrown exception is reported to the callback
 * with status RUNBACK_NULL, then onDone runs and the task is marked idle again.
 */
package com.belrefen.util.task;

/**
 * <p>Title:BackgroundTask.java</p>
 * <p>
 * <p>Description: 通用异步任务</p>
 */
public abstract class BackgroundTask implements Runnable {

    protected TaskCallback callback;
    protected short code = RUNCODE_NULL;
    private boolean _running;

    public final static short RUNBACK_NULL = 0x0;
    public final static short RUNCODE_NULL = 0x0;

    public BackgroundTask(TaskCallback cb, short code) {
        this.callback = cb;
        this.code = code;
    }

    /**
     * 任务执行时触发
     */
    protected abstract void onDoing();

    /**
     * 一般无需要重写，任务完成以后触发
     */
    protected void onDone() {
    }

    /**
     * 返回任务执行结果
     */
    protected final void sendEvent(short status) {
        // When called from run, the callback fires on the worker thread. With no callback, the
        // status is dropped.
        if (this.callback != null) {
            this.callback.onEvent(code, status);
        }
    }

    /**
     * 任务前是否满足运行条件的提前判断
     */
    protected boolean canRun() {
        return true;
    }

    /**
     * 开启任务
     */
    public final void start() {
        if (_running || !canRun()) return;
        _running = true;
        new Thread(this).start();
    }

    @Override
    public final void run() {
        try {
            onDoing();
        } catch (Exception e) {
            sendEvent(RUNBACK_NULL);
        }
        onDone();
        _running = false;
    }
}
