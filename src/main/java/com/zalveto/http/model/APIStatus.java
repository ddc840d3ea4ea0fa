/*
 * Holds the outcome of a failed or finished API call as a numeric status, a message, an optional
 * cause and an optional typed result. Static factories build common failure and success cases. The
 * getters return an empty string instead of a null message.
 */
package com.zalveto.http.model;

import android.text.TextUtils;

/**
 * API状态
 */
public class APIStatus<T> {

    /**
     * Negative sentinel status, outside the range of HTTP status codes.
     */
    public static final int REQUEST_DISABLED = -10000;
    /**
     * Server internal error
     */
    public static final int SERVER_ERROR = 500;
    public static final int C561 = 561;

    public static final String ERROR = "网络请求失败";
    public int status;
    public String msg;
    public Throwable throwable;
    public T result;

    public APIStatus() {
    }

    public APIStatus(int status) {
        this.status = status;
    }

    public APIStatus(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public APIStatus(int status, Throwable throwable) {
        this.status = status;
        this.throwable = throwable;
        // The throwable must be non-null, because its message is read at once and a null argument
        // throws NullPointerException.
        this.msg = throwable.getMessage();
    }

    public APIStatus(int status, String msg, T result) {
        this.status = status;
        this.msg = msg;
        this.result = result;
    }

    /**
     * Pairs any status with the generic ERROR text, e.g. failed(404) gives status 404 and that
     * message.
     */
    public static APIStatus failed(int status) {
        return new APIStatus(status, ERROR);
    }

    /**
     * With no status given, a failure defaults to SERVER_ERROR, 500.
     */
    public static APIStatus failed(Object result) {
        return new APIStatus(SERVER_ERROR, ERROR, result);
    }

    public static APIStatus failed(int status, Object result) {
        return new APIStatus(status, ERROR, result);
    }

    /**
     * Status 0 marks success, as BaseResult.success() does for its code.
     */
    public static APIStatus success() {
        return new APIStatus(0, "");
    }

    public String getMsg() {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    /**
     * When a throwable is present, its message is returned as is, even if null, and msg is
     * consulted only without one.
     */
    public String getThrowableMsg() {
        if (null != throwable) {
            return throwable.getMessage();
        }
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

}
