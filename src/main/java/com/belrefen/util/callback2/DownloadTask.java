/*
 * Runs one HttpClient download on a new thread and relays each of HttpClient's listener events to
 * the main looper, so the listener set through setListener is only ever called on the main thread.
 * The task hands itself to HttpClient as the listener, and each callback method wraps the matching
 * listener call in a Runnable for post.
 */
package com.belrefen.util.callback2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Downloads a url into a file on its own thread; the listener hears of it on the main thread.
 */
public class DownloadTask implements Runnable, HttpClient.DownloadListener {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpClient client = new HttpClient();
    private final String url;
    private final File file;
    /**
     * May be null; while it is, events are dropped rather than queued.
     */
    private HttpClient.DownloadListener listener;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public void setListener(HttpClient.DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts another thread running the same download into the same file.
     */
    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        client.download(url, file, this);
    }

    /**
     * The listener is checked on the calling (download) thread; when none is set the event is
     * never posted, so a listener set later misses earlier events.
     */
    private void post(Runnable r) {
        if (listener != null) {
            main.post(r);
        }
    }

    @Override
    public void onStart() {
        post(new Runnable() {
            public void run() {
                listener.onStart();
            }
        });
    }

    @Override
    public void onProgress(final long progress, final long total) {
        post(new Runnable() {
            public void run() {
                listener.onProgress(progress, total);
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        post(new Runnable() {
            public void run() {
                listener.onError(e);
            }
        });
    }

    @Override
    public void onComplete() {
        post(new Runnable() {
            public void run() {
                listener.onComplete();
            }
        });
    }

    @Override
    public void onCancel() {
        post(new Runnable() {
            public void run() {
                listener.onCancel();
            }
        });
    }
}
