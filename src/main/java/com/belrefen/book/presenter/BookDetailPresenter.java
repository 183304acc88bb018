/*
 * Loads one book's detail through a BookDetailRequest and passes the outcome to a view callback.
 * The callback first gets loading on, then loading off followed by either the server message or
 * the parsed BookBean. Only one request is held at a time, and starting a new load cancels the
 * previous one. After a code-1 result, both the request and the callback are cleared, so each load
 * delivers at most one result.
 */
package com.belrefen.book.presenter;

import com.belrefen.book.request.BookDetailRequest;
import com.belrefen.book.request.BookListRequest;
import com.belrefen.util.callback.TaskCallback;

public class BookDetailPresenter implements com.belrefen.util.callback2.TaskCallback {
    private BookDetailRequest request;
    private TaskCallback loadingView;

    public void load(TaskCallback cb, long bookId) {
        loadingView = cb;
        if (request != null) {
            request.cancel();
        }
        if (cb != null) {
            cb.onBoolean(true);
        }
        request = new BookDetailRequest(this, bookId);
        request.start();
    }

    @Override
    public void onTaskBack(short action) {
        // The action packs a result code and status flags. Only code 1, the code this request was
        // built with, is handled; other codes return without clearing any state.
        short code = BookListRequest.extractCode(action);
        short status = BookListRequest.extractFlags(action);
        switch (code) {
            case 1:
                // A null request or callback means there is nothing waiting for this result, so it
                // is dropped.
                if (request == null) {
                    return;
                }
                if (loadingView == null) {
                    return;
                }
                loadingView.onBoolean(false);
                // Nonzero flags mean failure, and the message is delivered in place of the data.
                if (status != 0) {
                    loadingView.onString(request.retMessage);
                    break;
                }
                loadingView.onData(new Object[]{request.requestRaw()});
                break;
            default:
                return;
        }
        request = null;
        loadingView = null;
    }


}
