/*
 * Application-level hooks that set the app up and forward each callback to a framework delegate
 * and an agile delegate. attachBaseContext must run first: it stores the Application statically
 * and creates both delegates, which onCreate and onTerminate then use. onCreate initialises an SDK
 * and the router synchronously, then starts QApp setup on a pool thread. It then forwards to the
 * delegates and finally registers ApplicationObserver on the process lifecycle.
 */
package com.zalveto.framework.common.application;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.zalveto.agile.integration.AppLifecycles;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.base.BaseAppLifecycles;
import com.zalveto.framework.common.web.QAppConfig;
import com.zalveto.framework.common.web.WebApiHandler;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.router.Configuration;
import com.zalveto.router.RouteRequest;
import com.zalveto.router.Router;
import com.zalveto.runtime.QApp;
import com.zalveto.web.bridge.BridgeRegistry;

public class AppLifecycleDelegate implements AppLifecycles {
    public static final String TAG = AppLifecycleDelegate.class.getSimpleName();

    private AppLifecycles agileDelegate;
    private AppLifecycles frameworkDelegate;
    /**
     * Set in attachBaseContext; getApplication returns null before that call.
     */
    private static Application applicationContext;

    public static Application getApplication() {
        return applicationContext;
    }


    @Override
    public void attachBaseContext(Application base) {

        applicationContext = base;
        App.setApplicationContext(base);
        // Both delegates are created here and not in onCreate, so onCreate and onTerminate throw
        // NullPointerException if attachBaseContext never ran.
        frameworkDelegate = new BaseAppLifecycles();
        agileDelegate = new com.zalveto.agile.base.delegate.AgileAppDelegate(base);
        agileDelegate.attachBaseContext(base);
        frameworkDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate(Application base) {
        com.startup.sdk.core.SdkInitializer.init(base);
        initRouter();
        // QApp and the web bridge registration finish asynchronously, so code running right after
        // onCreate cannot assume they are ready.
        initInBackground();
        frameworkDelegate.onCreate(base);
        agileDelegate.onCreate(base);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
    }

    private void initRouter() {
        Configuration configuration = new Configuration.Builder()
                .setDebuggable(false).registerModules("app", "common", "person", "task", "home", "search", "common", "shop").build();
        Router.initialize(configuration);
        Router.addGlobalInterceptor((target, request) -> addMainTabFlags(target, request));
    }

    /**
     * 给 主Activity和主Fragment添加 FLAG_ACTIVITY_CLEAR_TOP 标签
     */
    private static boolean addMainTabFlags(Object target, RouteRequest request) {
        // Compares the full URI string exactly, so a main-tab URI with a query string or different
        // letter case gets no flag; every request, flagged or not, returns false.
        if (TextUtils.equals(request.getUri().toString(), "Octopus://app/activity/main") ||
                TextUtils.equals(request.getUri().toString(), "Octopus://app/fragment/home/task") ||
                TextUtils.equals(request.getUri().toString(), "Octopus://app/fragment/home/news") ||
                TextUtils.equals(request.getUri().toString(), "Octopus://app/fragment/home/my")) {
            request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return false;
    }

    private void initInBackground() {
        ThreadPool.getInstance().execute(() -> {
            initQApp();
        });
    }

    private static void initQApp() {
        // Runs on the pool thread and relies on applicationContext having been set by
        // attachBaseContext.
        QApp.init(getApplication(), new QAppConfig());
        BridgeRegistry.register(WebApiHandler.class);
    }


    @Override
    public void onTerminate(Application base) {

        frameworkDelegate.onTerminate(base);
        agileDelegate.onTerminate(base);

    }
}
