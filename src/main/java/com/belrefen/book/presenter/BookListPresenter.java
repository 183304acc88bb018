/*
 * Loads the book list for the user's project through a BookListRequest and passes the outcome to a
 * view callback. The callback first gets loading on, then loading off followed by either the
 * server message or the list. Starting a new load cancels the previous request. A code-1 result
 * clears both fields, so one load yields at most one result.
 */
package com.belrefen.book.presenter;

import com.belrefen.book.request.BookListRequest;
import com.belrefen.common.util.AppUtils;
import com.belrefen.util.callback.TaskCallback;

public class BookListPresenter implements com.belrefen.util.callback2.TaskCallback {

    private BookListRequest request;
    private TaskCallback loadingView;

    public void cancel() {
        // Stops the running request and drops the callback. The request field is kept, so a late
        // code-1 callback returns at the null-callback check below.
        AppUtils.stopControlledTask(request);
        loadingView = null;
    }

    public void load(TaskCallback cb) {
        loadingView = cb;
        if (request != null) {
            request.cancel();
        }
        if (cb != null) {
            cb.onBoolean(true);
        }
        request = new BookListRequest(this);
        request.start();
    }

    @Override
    public void onTaskBack(short action) {
        short code = BookListRequest.extractCode(action);
        short status = BookListRequest.extractFlags(action);
        switch (code) {
            case 1:
                if (request == null) {
                    return;
                }
                if (loadingView == null) {
                    return;
                }
                loadingView.onBoolean(false);
                if (status != 0) {
                    loadingView.onString(request.retMessage);
                    break;
                }
                // The data is the parsed list, which is null when the response body was blank.
                loadingView.onData(new Object[]{request.requestRaw()});
                break;
            default:
                return;
        }
        request = null;
        loadingView = null;
    }

}
