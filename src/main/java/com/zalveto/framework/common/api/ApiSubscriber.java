package com.zalveto.framework.common.api;

/**
 * The older name of ApiErrorCallback (subclasses implement onInterceptFailure); kept as a thin
 * join for the callers that still use it.
 */
public abstract class ApiSubscriber<T> extends ApiErrorCallback<T> {
}
