package com.zalveto.report.datatracker;

/**
 * Result of one tracker upload.
 */
public interface HttpRequestCallback {
    void onSuccess(int code, String body);

    void onFailed(String message, Throwable cause);
}
