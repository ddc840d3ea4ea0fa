package com.zalveto.agile.mvp;

/**
 * The presenter of a page. The page calls onDestroy when it is destroyed itself.
 */
public interface IPresenter {
    void onDestroy();
}
