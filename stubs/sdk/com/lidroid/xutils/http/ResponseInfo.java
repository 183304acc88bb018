/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the result of a request.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public T result;
}
