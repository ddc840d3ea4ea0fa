package com.zalveto.framework.common.model;

/**
 * The envelope of every app API answer: code 0 means success and data holds the payload; any
 * other code is an error described by message (GsonResponseConverter turns it into a
 * ResultException). currentTime is the server clock in seconds.
 */
public class BaseResponseBean<T> {

    public int code;

    public String message;

    public long currentTime;

    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }
}
