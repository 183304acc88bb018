/*
 * doInBackground runs off the main thread: it picks GET or POST, fetches the bytes and parses them
 * there, so subclasses' parse methods run on the worker thread. onPostExecute then runs on the
 * main thread, clears running and reports to the callback unless detach has removed it. running is
 * set true only by the caller, through setRunning.
 */
package com.belrefen.util.callback2;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * A request run as an {@link AsyncTask} through {@link HttpClientUtil}: a POST form of
 * {@link #getParams()}, or a GET with {@link #cookies} when {@link #requestType} is 1 or there are
 * no parameters. The body goes to {@link #parseBytes(byte[])}, by default as text to
 * {@link #parseString(String)}; the callback then gets the tag, with flag 16384 when the parser did
 * not take the body.
 */
public abstract class AsyncRequestTask extends AsyncTask<Void, Void, Boolean> {

    protected String url;
    /** 1 sends a GET. */
    protected int requestType;
    /** Cookies sent with a GET; the ones the server sets are added to the list. */
    @SuppressWarnings("rawtypes")
    protected ArrayList cookies;

    private TaskCallback callback;
    private final short tag;
    private boolean running;

    public AsyncRequestTask(TaskCallback callback, short tag) {
        this.callback = callback;
        this.tag = tag;
    }

    protected abstract Map<String, String> getParams();

    protected boolean parseString(String result) throws JSONException {
        return false;
    }

    protected boolean parseBytes(byte[] result) {
        try {
            // A null body becomes a null string, which the default parseString answers with false;
            // a decoding or JSON error also gives false.
            return parseString(result == null ? null : new String(result, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            return false;
        }
    }

    /** Drops the callback, so a result that still arrives goes nowhere. */
    public final void detach() {
        callback = null;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Boolean doInBackground(Void... voids) {
        Map<String, String> params = getParams();
        byte[] body;
        // A null parameter map also forces the GET branch, whatever requestType is.
        if (requestType == 1 || params == null) {
            body = HttpClientUtil.getBytesWithCookies(url, cookies);
        } else {
            body = HttpClientUtil.postBytes(url, params);
        }
        return parseBytes(body);
    }

    @Override
    protected final void onPostExecute(Boolean parsed) {
        running = false;
        if (callback != null) {
            // The flag is ORed into the short tag: tag 3 arrives as 3 on success and as 16387 when
            // parsing fails.
            callback.onTaskBack(parsed ? tag : (short) (tag | 16384));
        }
    }
}
