/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the handle of a request,
 * holding its callback, and the request states.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
    private RequestCallBack<T> callback;

    public RequestCallBack<T> getRequestCallBack() {
        return callback;
    }

    public void setRequestCallBack(RequestCallBack<T> callback) {
        this.callback = callback;
    }

    public enum State {
        WAITING(0), STARTED(1), LOADING(2), FAILURE(3), CANCELLED(4), SUCCESS(5);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
