package com.belrefen.http.bean;

/**
 * The code/message/data envelope of the JSON APIs.
 */
public class BasicResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
