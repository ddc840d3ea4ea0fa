package com.zalveto.runtime.basic.wrapper;

import com.zalveto.web.base.WebManager;

/**
 * QWebView 默认使用的 WebManager
 */
public class WebViewManager extends WebManager {
}
