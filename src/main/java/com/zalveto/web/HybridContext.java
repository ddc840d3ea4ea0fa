/*
 * Gives h5 interface objects the host Activity, a Context, and the WebView they were called from.
 */
package com.zalveto.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * h5接口所在的环境：宿主页面和webView
 */
public interface HybridContext {

    Activity getActivity();

    Context getContext();

    View getWebView();
}
