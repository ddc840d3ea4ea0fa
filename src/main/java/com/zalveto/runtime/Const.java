/*
 * String keys shared by the code that opens a web page and the code that reads its options. A
 * value changed here no longer matches data written under the old key.
 */
package com.zalveto.runtime;

/**
 * 打开网页的参数名
 */
public interface Const {

    /**
     * Extra keys are lower snake case; WEB_KEY_CAN_AT_ONCE_FINISH is camel case because it is read
     * from the page url.
     */
    String WEBVIEW_URL = "webview_url";
    String WEBVIEW_MODE = "webview_mode";
    String WEBVIEW_SHOW_TITLE = "webview_show_title";
    String WEBVIEW_SHOW_CLOSE = "webview_show_close";
    String WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR = "webview_support_custom_status_bar";
    String WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR = "webview_support_translucent_status_bar";
    String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE = "webview_custom_status_bar_tint_resource";
    String WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M = "webview_custom_status_bar_tint_resource_m";

    /**
     * 网页地址上的参数，值为1时返回键直接关闭页面
     */
    String WEB_KEY_CAN_AT_ONCE_FINISH = "canAtOnceFinish";
}
