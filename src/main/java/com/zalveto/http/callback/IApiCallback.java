/*
 * Receives the lifecycle of an asynchronous API call: start, success or failure, completion, the
 * raw response and progress updates.
 */
package com.zalveto.http.callback;

import com.zalveto.http.model.APIStatus;
import com.zalveto.http.model.ProgressUpdateEvent;

/**
 * 异步回调接口
 */
public interface IApiCallback<T> {

    void onStart();

    void onSuccess(T baseResult);

    void onFailed(APIStatus<T> result);

    void onCompleted();
    void onResponse(T baseResult);

    /**
     * 进度
     */
    void onProgress(ProgressUpdateEvent status);
}
