/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves.
 */
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
