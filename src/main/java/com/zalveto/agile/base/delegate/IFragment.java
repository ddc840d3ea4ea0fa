package com.zalveto.agile.base.delegate;

import android.os.Bundle;

/**
 * The steps AgileFragment runs: initData and initPresenter in onCreate, configViews once the view
 * exists, requestData on the first time the fragment becomes visible.
 */
public interface IFragment extends IBack {

    boolean useEventBus();

    void initData(Bundle savedInstanceState);

    void initPresenter();

    int getLayoutId();

    void configViews();

    void requestData();
}
