package com.zalveto.framework.common.utils;

import com.zalveto.framework.rx.RxSchedulers;

import io.reactivex.ObservableTransformer;

/**
 * Rx schedulers under another name; supplied by {@link RxSchedulers}.
 */
public class RxSchedulerUtils {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return RxSchedulers.applySchedulers();
    }
}
