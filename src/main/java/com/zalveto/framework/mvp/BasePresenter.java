package com.zalveto.framework.mvp;

/**
 * Holds the attached view. The view calls attachView when it is created, start when it is ready
 * for data, and detachView when it goes away.
 */
public class BasePresenter<V extends IMvpView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    /**
     * Starts the presenter's work once the view is ready. Presenters with work to start override it.
     */
    public void start() {
    }
}
