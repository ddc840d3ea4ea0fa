/*
 * Holds one instance, replaced on each init call; get returns null before the first init, so
 * callers of getContext must check. The volatile field makes an instance set on one thread visible
 * to the others.
 */
package com.zalveto.runtime;

import android.app.Application;
import android.content.Context;

import com.zalveto.framework.common.web.QAppConfig;

/**
 * 网页运行时：应用上下文和宿主提供的配置
 */
public class QApp {

    private static volatile QApp instance;

    private final Application application;
    private final QAppConfig config;

    private QApp(Application application, QAppConfig config) {
        this.application = application;
        this.config = config;
    }

    public static void init(Application application, QAppConfig config) {
        instance = new QApp(application, config);
    }

    public static QApp get() {
        return instance;
    }

    public Context getContext() {
        return application;
    }

    /**
     * engine 为2（X5内核）的网页所用的页面，由宿主配置；未配置时用 QWebViewActivity
     */
    public static Class<?> getX5WebViewActivity() {
        // The field is read once into a local so that a concurrent init cannot swap the instance
        // between the null checks and the return.
        QApp app = instance;
        if (app != null && app.config != null && app.config.getX5WebViewActivity() != null) {
            return app.config.getX5WebViewActivity();
        }
        return QWebViewActivity.class;
    }
}
