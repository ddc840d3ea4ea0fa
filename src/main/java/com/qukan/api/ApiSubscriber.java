package com.qukan.api;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.zalveto.agile.exception.ApiException;

import java.io.IOException;

import io.reactivex.Observer;

import retrofit2.HttpException;

/**
 * Observer for API calls: every error is turned into an ApiException and handed to onFailure.
 * Subclasses implement onSubscribe and onNext.
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    /**
     * Local codes for failures that carry no server code.
     */
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_NETWORK = -2;
    public static final int CODE_PARSE = -3;

    @Override
    public void onError(Throwable e) {
        onFailure(toApiException(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFailure(ApiException e);

    public static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof ResultException) {
            return new ApiException(((ResultException) e).getCode(), e.getMessage(), e);
        }
        if (e instanceof HttpException) {
            // A non-2xx status: the status code stands in for the server code.
            return new ApiException(((HttpException) e).code(), e.getMessage(), e);
        }
        if (e instanceof JsonParseException || e instanceof MalformedJsonException) {
            return new ApiException(CODE_PARSE, e.getMessage(), e);
        }
        if (e instanceof IOException) {
            return new ApiException(CODE_NETWORK, e.getMessage(), e);
        }
        return new ApiException(CODE_UNKNOWN, e == null ? "" : e.getMessage(), e);
    }
}
