package com.belrefen.util.callback2;

/**
 * A {@link ThreadRequest} whose id defaults to 1 when none is given.
 */
public abstract class HttpTask extends ThreadRequest {

    public HttpTask(TaskCallback callback) {
        this(callback, (short) 1);
    }

    public HttpTask(TaskCallback callback, short taskId) {
        super(callback, taskId);
    }
}
