/*
 * Fetches a PDF into the app's handout/pdf folder and reports to a PdfLoadListener, reusing a file
 * already on disk under the same name. load derives the local file from the last path segment of
 * the URL; if that file is missing, it starts a DownloadTask with this object as its listener, and
 * the download callbacks pass start, progress, error, completion and cancel on to the caller.
 */
package com.belrefen.goods.pdf;

import android.content.Context;

import com.belrefen.common.util.AppUtils;
import com.belrefen.common.util.FileUtils;
import com.belrefen.course.R;
import com.belrefen.util.callback2.DownloadTask;
import com.belrefen.util.callback2.HttpClient;

import java.io.File;

public class PdfLoader implements HttpClient.DownloadListener {

    private PdfLoadListener listener;
    private DownloadTask downloader;
    /**
     * Kept as fields so that onComplete can report them after the asynchronous download.
     */
    private File file;
    private String title;

    @Override
    public void onStart() {
        if (null != listener) {
            listener.onLoading(true);
        }

    }

    @Override
    public void onProgress(long total, long progress) {
        if (null != listener) {
            listener.onProgress(total, progress);
        }
    }

    public void load(PdfLoadListener listener, String url, String title, Context ctx) {
        // With no listener nothing happens, and no download starts.
        if (null == listener) {
            return;
        }
        this.listener = listener;
        if (AppUtils.isBlankOrNull(url)) {
            listener.onError(R.string.pdf_hint_resource_err);
            return;
        }

        if (url.startsWith("//")) {
            url = "http:" + url;
        }

        // A URL without any slash gets no callback at all.
        if (url.contains("/")) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            file = new File(FileUtils.getDiskFilesDir(ctx, "handout/pdf"), fileName);
            // A cached file is reported at once and never shows the loading state.
            if (file.exists()) {
                listener.onSuccess2(file.getAbsolutePath(), title);
                return;
            }

            this.title = title;
            downloader = new DownloadTask(url, file);
            downloader.setListener(this);
            downloader.start();
        }
    }

    @Override
    public void onError(Exception e) {
        if (null != listener) {
            listener.onLoading(false);
            listener.onError(R.string.pdf_hint_resource_err);
        }
    }

    @Override
    public void onComplete() {
        if (null == listener) {
            return;
        }
        // The reader opens only if the file exists and the title is not blank; loading is turned
        // off in every case.
        if (null != file && file.exists() && !AppUtils.isBlankOrNull(title)) {
            listener.onSuccess2(file.getAbsolutePath(), title);
        }
        listener.onLoading(false);
    }

    @Override
    public void onCancel() {
        if (null != listener) {
            listener.onLoading(false);
        }
    }
}
