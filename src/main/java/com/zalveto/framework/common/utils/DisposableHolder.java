package com.zalveto.framework.common.utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of data sources: keeps their subscriptions so that they can all be cancelled at once.
 */
public class DisposableHolder {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Cancels every kept subscription; later ones can still be added.
     */
    public void clearDisposables() {
        disposables.clear();
    }

    public void disposeAll() {
        clearDisposables();
    }
}
