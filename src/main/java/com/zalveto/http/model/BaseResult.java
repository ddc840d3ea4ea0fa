/*
 * Server envelope with a numeric code, message, time field, error-display flag and typed data
 * payload.
 */
package com.zalveto.http.model;

import android.text.TextUtils;

public class BaseResult<T> extends AbsBaseResult {

    // code, msg, data, currTime
    public int code;
    public String message;
    public int currentTime;
    public int showErr;
    public T data;

    public int code() {
        return code;
    }

    public String message() {
        // Never returns null, so callers can show the message directly.
        return TextUtils.isEmpty(message) ? "" : message;
    }

    /**
     * Only code 0 counts as success; any other value, positive or negative, is a failure.
     */
    public boolean success() {
        return code == 0;
    }
}
