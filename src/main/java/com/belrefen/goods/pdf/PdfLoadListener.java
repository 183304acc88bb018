/*
 * Callbacks PdfLoader uses to report errors, loading state, progress and a ready file.
 */
package com.belrefen.goods.pdf;

public interface PdfLoadListener {
    void onError(int msg);
    void onLoading(boolean yes);
    void onSuccess2(String content, String title);
    void onProgress(long total, long progress);
}
