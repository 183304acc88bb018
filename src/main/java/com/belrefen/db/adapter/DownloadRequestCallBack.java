/*
 * Routes download progress events to the list row that started them, so each event redraws that
 * row. Every callback calls refreshListItem, which reads the user tag that
 * MyDownAdapter.setDownloadBtnClick placed on the handler's callback. That tag is a weak reference
 * to a MyDownAdapter.ViewHolder. Nothing happens once that holder has been collected.
 */
package com.belrefen.db.adapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;
import com.lidroid.xutils.http.ResponseInfo;

/**
 *下载界面回调接口
 *adapter中的回调接口
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {


    /**
     * The unchecked cast relies on setDownloadBtnClick being the only place that sets the tag. A
     * missing tag or a cleared reference ends the call quietly. Otherwise the holder re-reads its
     * DownloadInfo in refresh().
     */
    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        if (userTag == null) {
            return;
        }
        MyDownAdapter.ViewHolder holder = ((WeakReference<MyDownAdapter.ViewHolder>) userTag).get();
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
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
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

}
