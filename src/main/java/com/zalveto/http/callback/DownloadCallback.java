package com.zalveto.http.callback;

import com.zalveto.http.model.APIStatus;
import com.zalveto.http.model.ProgressUpdateEvent;

/**
 * Outcome of a DownloadRequest: the saved file on success, the status on failure, and progress
 * while the body is read.
 */
public interface DownloadCallback {

    void onSuccess(Object result);

    void onFailed(APIStatus status);

    void onProgress(ProgressUpdateEvent event);
}
