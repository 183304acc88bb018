package com.belrefen.db.adapter;

import com.b.a.c.c_2;
import com.b.a.d.a.d_2;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *下载界面回调接口
 *adapter中的回调接口
 */
public class DownloadRequestCallBack extends d_2<File> {


    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        // Download events can arrive before any row has bound a holder, so a missing tag means
        // there is nothing to redraw.
        if (userTag == null) {
            return;
        }
        // The tag is set by MyDownAdapter as a weak reference, so a recycled or destroyed row is
        // not kept alive by a running download.
        MyDownAdapter.ViewHolder holder = ((WeakReference<MyDownAdapter.ViewHolder>) userTag).get();
        if (holder != null) {
            holder.refresh();
        }
    }

    /**
     * Every callback only redraws the row; the row reads its state and progress from its
     * DownloadInfo rather than from the callback arguments.
     */
    @Override
    public void onCancelled() {
        refreshListItem();
    }

    @Override
    public void onFailure(c_2 error, String msg) {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onSuccess(com.b.a.d.d_2<File> responseInfo) {
        refreshListItem();
    }

}
