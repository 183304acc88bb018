/*
 * Unchecked error carrying a status code with its message; getMessage returns the message passed
 * in, which is held in its own field.
 */
package com.belrefen.http.exception;

public class ApiException extends RuntimeException {
    private int code;
    private String message;


    public ApiException(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
