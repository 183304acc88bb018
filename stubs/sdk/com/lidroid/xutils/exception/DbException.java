/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves.
 */
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
    public DbException(Throwable cause) {
        super(cause);
    }
}
