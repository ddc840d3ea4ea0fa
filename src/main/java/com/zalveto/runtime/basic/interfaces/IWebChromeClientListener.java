/*
 * QWebView forwards the page title and a load progress of 0 to 100 here.
 */
package com.zalveto.runtime.basic.interfaces;

/**
 * 网页标题和进度的回调（WebChromeClient）
 */
public interface IWebChromeClientListener {

    void onTitleChanged(String title);

    void onProgressChanged(int newProgress);
}
