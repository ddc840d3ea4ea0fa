/*
 * Runs the same startup in every process the app creates. attachBaseContext records the instance
 * and sets up context holders and multidex. It then creates the framework and app lifecycle
 * delegates and passes them the attach. onCreate initializes tracking and the router, starts the
 * web bridge on a pool thread, forwards onCreate to the framework delegate and then the app
 * delegate, and finally observes the process lifecycle. The delegates are created in
 * attachBaseContext, which runs first, so onCreate and onTerminate can rely on them.
 */
package com.zalveto.framework.common.application;

import android.app.Application;
import androidx.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.content.Intent;
import androidx.multidex.MultiDex;
import android.text.TextUtils;

import com.zalveto.agile.base.delegate.AppLifecycleDelegate;
import com.zalveto.agile.integration.AppLifecycles;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.base.FrameworkLifecycle;
import com.zalveto.framework.common.web.WebApiHandler;
import com.zalveto.framework.common.web.WebRuntimeHost;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.ContextHolder;
import com.zalveto.report.datatracker.DataTracker;
import com.zalveto.router.Configuration;
import com.zalveto.router.Router;
import com.zalveto.runtime.QApp;
import com.zalveto.web.bridge.WebApiRegistry;

/**
 * 描述：应用 Application 基类, 无论主进程还是新进程会在各自进程中创建该 Application 的实例,
 * 因此该 Application 中的方法应该是不区分进程的(即确认该方法或操作会在所有进程中触发)
 */
public class BaseApplication extends Application {

    public static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Stays null until attachBaseContext runs, so getInstance returns null before then.
     */
    private static BaseApplication sInstance;
    private AppLifecycles frameworkLifecycle;
    private AppLifecycles appLifecycle;

    private void initRouter() {
        Router.initialize(new Configuration.Builder()
                .setDebuggable(false)
                .registerModules("app", "common", "person", "task", "home", "search", "common")
                .build());
        // Adds FLAG_ACTIVITY_CLEAR_TOP only for the main activity and the three home fragment
        // URIs. It returns false in every case, so its only effect is that flag.
        Router.addGlobalInterceptor((context, request) -> {
            if(TextUtils.equals(request.getUri().toString(),"Octopus://app/activity/main") ||
                        TextUtils.equals(request.getUri().toString(),"Octopus://app/fragment/home/task")||
                        TextUtils.equals(request.getUri().toString(),"Octopus://app/fragment/home/news")||
                        TextUtils.equals(request.getUri().toString(),"Octopus://app/fragment/home/my")){
                request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            return false;
        });
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before super runs, so getInstance already works during the rest of
        // attachBaseContext.
        sInstance = this;
        super.attachBaseContext(base);

        // 初始化App上下文
        ContextHolder.init(base);
        // 返回值未使用
        base.getPackageName();
        // Installed in attachBaseContext, before onCreate starts its setup.
        MultiDex.install(base);


        // 初始化运行时环境
        App.setApplicationContext(this);

        //初始化两个生命周期观察者
        frameworkLifecycle = new FrameworkLifecycle();
        appLifecycle = new AppLifecycleDelegate(base);

        // Attach goes to the app delegate first and then the framework delegate; onCreate and
        // onTerminate call them in the opposite order.
        appLifecycle.attachBaseContext(this);
        frameworkLifecycle.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DataTracker.init(this);
        initRouter();
        // Runs on a pool thread, so the JS bridge may not be ready yet when onCreate returns.
        initRuntime();
        frameworkLifecycle.onCreate(this);
        appLifecycle.onCreate(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        frameworkLifecycle.onTerminate(this);
        appLifecycle.onTerminate(this);
    }

    /**
     * 初始化 JS Bridge 环境, 在线程池中异步执行
     */
    private void initRuntime() {
        ThreadPool.getInstance().execute(() -> {
            // getInstance() is this instance here, because it was set in attachBaseContext.
            QApp.init(getInstance(), new WebRuntimeHost());
            WebApiRegistry.register(WebApiHandler.class);
        });
    }
}
