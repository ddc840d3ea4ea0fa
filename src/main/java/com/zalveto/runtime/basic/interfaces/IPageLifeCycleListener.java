/*
 * QWebView forwards its WebViewClient events here; returning true from shouldOverrideUrlLoading
 * stops the WebView from loading that url.
 */
package com.zalveto.runtime.basic.interfaces;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 网页加载过程的回调（WebViewClient）
 */
public interface IPageLifeCycleListener {

    void pageStart(View view, String url, Bitmap favicon);

    void pageFinish(View view, String url);

    /**
     * @param url   出错的地址
     * @param error 错误码和描述
     */
    void pageError(View view, String url, String error);

    boolean shouldOverrideUrlLoading(View view, String url);
}
