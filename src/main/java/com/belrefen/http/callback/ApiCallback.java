/*
 * Base RxJava observer for API calls. onNext passes the item to onSuccess and then onFinish.
 * onError turns the failure into a numeric code and message for onError(int, String), then calls
 * onFinish. Subclasses implement onSuccess and may override the two hooks, which do nothing by
 * default.
 */
package com.belrefen.http.callback;

import com.belrefen.account.model.User;
import com.belrefen.base.BaseApplication;
import com.belrefen.common.arouter.RouteNavigator;
import com.belrefen.http.exception.ApiException;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

public abstract class ApiCallback<T> implements Observer<T> {

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        if (t instanceof String) {

        }

        onSuccess(t);

        // onComplete does nothing, so onFinish runs once per emitted item, not once per stream.
        onFinish();
    }

    /**
     * 只是处理成功
     */
    protected abstract void onSuccess(T t);

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException ex = (ApiException) e;

            // For the login codes the user is sent to the login page and logged out, and
            // onError(int, String) is not called; onFinish below still runs.
            switch (ex.getCode()) {
                // codes that force a new login
                case 104:
                case 105:
                case 11020025:
                case 553649434:
                    RouteNavigator.openLoginPage();
                    User.me().logout(BaseApplication.getInstance().getApplicationContext());
                    break;

                default:
                    onError(ex.getCode(), ex.getMessage());
                    break;
            }

        } else if (e instanceof JsonSyntaxException) {
            onError(-11, e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            //请求超时
            onError(24, "");
        } else {
            // any other failure: a refused connection, an HTTP error status, another I/O error
            onError(-1, e.getMessage());
        }

        onFinish();

        e.printStackTrace();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * 进行错误处理
     */
    public void onError(int code, String msg) {
    }

    public void onFinish() {

    }
}
