/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves.
 */
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {
    public HttpException(String message) {
        super(message);
    }
}
