// Stand-in for the Xianwan offer-wall SDK's entry class. The offer wall (a host's web pages) is not
// rebuilt; the SDK keeps its settings and XWADPage opens a plain page.
package com.xianwan.sdklibrary.helper;

import android.app.Application;

public class XWAdSdk {

    private static Application application;
    private static String appId;
    private static String appSecret;
    private static boolean showLog;

    public static void init(Application app, String id, String secret) {
        application = app;
        appId = id;
        appSecret = secret;
    }

    public static void showLOG(boolean show) {
        showLog = show;
    }

    static Application application() {
        return application;
    }

    static boolean isShowLog() {
        return showLog;
    }
}
