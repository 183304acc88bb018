/*
 * Runs an HTTP request on a fresh thread in fixed steps: an optional delay, the subclass's
 * getParams (which also fills in url), a GET or POST through the client, the subclass's byte and
 * string parse hooks, and finally a callback posted to the main looper. Cancellation is a volatile
 * flag checked after the delay, after the network call and again on the main thread, so a
 * cancelled or detached request reports nothing. Network and parse failures never reach the
 * callback as errors; it is still told the task id.
 */
package com.belrefen.util.callback2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * A request sent on its own thread through {@link HttpClient}: the subclass sets {@link #url} and
 * returns the parameters from {@link #getParams()}, parses the body in
 * {@link #onStringResponse(String)}, and the callback gets the task id (with any flags the parser
 * merged into it) on the main thread.
 */
public abstract class ThreadRequest implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final HttpClient client = new HttpClient();
    protected String url;
    protected short taskId;
    /** Wait before sending, in milliseconds; 0 sends at once. */
    protected long delayMillis = 300;

    private TaskCallback callback;
    private int requestType;
    private boolean raw;
    /**
     * Written by cancel on the caller's thread and read by the worker and the main thread, hence
     * volatile.
     */
    private volatile boolean cancelled;

    /** Task id 1. */
    public ThreadRequest(TaskCallback callback) {
        this(callback, (short) 1);
    }

    public ThreadRequest(TaskCallback callback, short taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    /** Sets url and returns the request parameters (null for none). */
    protected abstract Map<String, String> getParams();

    protected abstract void onStringResponse(String body) throws JSONException;

    /** The body as received, before {@link #onStringResponse(String)}. */
    protected void onBytesResponse(byte[] bytes) {
    }

    /** Parts written after the fields of a multipart body; used once {@link #enableRaw()} is set. */
    public HttpClient.RequestOptions getRequestOptions() {
        return null;
    }

    /** 1 sends a GET with the parameters in the query; anything else a POST form. */
    public final void setRequestType(int type) {
        this.requestType = type;
    }

    /** Sends the body as multipart built from {@link #getRequestOptions()}. */
    public final void enableRaw() {
        this.raw = true;
    }

    public final void disableDelay() {
        this.delayMillis = 0;
    }

    public final void setHeaders(Map<String, String> headers) {
        client.setHeaders(headers);
    }

    public void start() {
        // Clears an earlier cancel so the same object can be started again.
        cancelled = false;
        new Thread(this).start();
    }

    public final void cancel() {
        cancelled = true;
        client.cancel();
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** Drops the callback, so a result that still arrives goes nowhere. */
    public final void detach() {
        callback = null;
    }

    @Override
    public final void run() {
        try {
            if (delayMillis > 0) {
                Thread.sleep(delayMillis);
            }
        } catch (InterruptedException e) {
            // An interrupt during the delay ends the request with no callback.
            return;
        }
        if (cancelled) {
            return;
        }
        byte[] bytes = null;
        try {
            // Called before url is read, since the subclass sets url here.
            Map<String, String> params = getParams();
            client.setParams(params);
            if (requestType == 1) {
                bytes = client.getBytes(url);
            } else {
                // Without raw, null is passed so the POST carries no multipart parts.
                client.setRequestOptions(raw ? getRequestOptions() : null);
                bytes = client.postBytes(url);
            }
        } catch (IOException e) {
            // A failed request is parsed as an empty body: onBytesResponse gets null and
            // onStringResponse gets "".
            bytes = null;
        }
        if (cancelled) {
            return;
        }
        try {
            onBytesResponse(bytes);
            onStringResponse(bytes == null ? "" : new String(bytes, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
        }
        // Posted even when parsing threw, so the callback fires on every run that was not
        // cancelled.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Read once so the null check and the call see the same callback even if detach
                // runs in between.
                TaskCallback cb = callback;
                if (!cancelled && cb != null) {
                    cb.onTaskBack(taskId);
                }
            }
        });
    }
}
