package com.zalveto.framework.mvp;

/**
 * The view side of a BasePresenter.
 */
public interface IMvpView {
}
