/*
 * Results and failures reach the caller only through the callback; SharedObjectManager ignores
 * results and turns exceptions into onError.
 */
package com.quanoria.uv.invoker;

/**
 * Invokes a method, named by the remote side, on a local client object.
 */
public interface IMethodInvoker {

    interface ICallback {
        void onResult(Object result);

        void onException(Exception e);
    }

    void invoke(Object target, String method, ICallback callback, Object[] args);
}
