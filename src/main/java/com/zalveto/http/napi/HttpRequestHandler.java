/*
 * Callbacks for an asynchronous request: progress each way, conversion of the raw response to T,
 * then success, failure or cancel.
 */
package com.zalveto.http.napi;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface HttpRequestHandler<T> {

    void onDownloadProgress(@Nullable HttpRequest request, long receivedBytes, long totalBytes);

    void onUploadProgress(@Nullable HttpRequest request, long sentBytes, long totalBytes);

    /**
     * Turns the raw response into T, which onSuccess then receives. It may throw IOException.
     */
    T dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws IOException;

    void onSuccess(@Nullable HttpRequest request, int status, T response);

    void onFailed(@Nullable HttpRequest request, String errorCode, Throwable cause);

    void onCancel(@Nullable HttpRequest request);

    /**
     * Empty marker interface.
     */
    interface Background {
    }
}
