/*
 * Two settings applied to the host from outside: back-press interception and a status color
 * string.
 */
package com.zalveto.web.bridge.basic;

/**
 * h5对宿主页面的设置
 */
public interface WebViewH5Listener {

    void setInterceptBack(boolean intercept);

    void setStatusColor(String colorHex);
}
