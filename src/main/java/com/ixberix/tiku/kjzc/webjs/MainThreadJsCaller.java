/*
 * Makes every script run on the main thread: a call from another thread is re-posted through a
 * main-looper Handler. One shared instance is kept for the most recent WebView.
 */
package com.ixberix.tiku.kjzc.webjs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebView;

/**
 * 主线程中调用js方法
 */

public class MainThreadJsCaller extends JsCaller {
    private static MainThreadJsCaller instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;

    private MainThreadJsCaller(WebView mWebView) {
        super(mWebView);
        this.webView = mWebView;
    }

    public static MainThreadJsCaller getInstance(WebView webView) {
        // The instance is replaced whenever a different WebView is passed in. The second check
        // inside the lock stops two threads from each building a new instance.
        if (instance == null || instance.webView != webView) {
            synchronized (MainThreadJsCaller.class) {
                if (instance == null || instance.webView != webView) {
                    instance = new MainThreadJsCaller(webView);
                }
            }
        }

        return instance;
    }

    /**
     * This method is private, so it is separate from the parent's private method of the same name,
     * and the parent's evaluate still calls its own.
     */
    private void evaluateOnWebView(final String script, final ValueCallback valueCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluate(script, valueCallback);
            }
        });
    }

    @Override
    public void evaluate(String script, final ValueCallback<String> valueCallback) {
        // Off the main thread, the call is posted and returns at once. The posted evaluate then
        // passes this check and reaches super.evaluate.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            evaluateOnWebView(script, valueCallback);
            return;
        }
        super.evaluate(script, valueCallback);
    }

}
