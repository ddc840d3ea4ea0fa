/*
 * Collects application lifecycle hooks from each ConfigModule and fans the host Application's
 * events out to them. The constructor parses the modules and lets each add AppLifecycles and
 * activity callbacks, so the lists are complete before attachBaseContext forwards to them.
 * onCreate registers the framework's own activity callback ahead of the module ones, then calls
 * each AppLifecycles onCreate. onTerminate forwards and drops the application reference.
 */
package com.zalveto.agile.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalveto.agile.integration.AppActivityLifecycle;
import com.zalveto.agile.integration.AppLifecycles;
import com.zalveto.agile.integration.ConfigModule;
import com.zalveto.agile.integration.ConfigModuleParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 将 {@link Application} 的生命周期分发给各 {@link ConfigModule} 注入的 AppLifecycles 与 ActivityLifecycleCallbacks
 */
public class AppLifecycleDelegate implements AppLifecycles {

    protected Application.ActivityLifecycleCallbacks activityCallbacks;
    private Application application;
    private List<ConfigModule> configModules;
    private List<AppLifecycles> appLifecycles = new ArrayList<>();
    private List<Application.ActivityLifecycleCallbacks> activityLifecycles = new ArrayList<>();

    public AppLifecycleDelegate(Context context) {
        // A null result leaves both lists empty, so every forwarding method does nothing.
        configModules = new ConfigModuleParser(context).parse();

        if (configModules != null) {
            //遍历之前获得的集合, 调用每个 ConfigModule 实现类的某些方法
            for (ConfigModule module : configModules) {
                //将每个 ConfigModule 的实现类中的 AppLifecycles 存入 appLifecycles 集合中
                module.injectAppLifecycle(context, appLifecycles);
                //将每个 ConfigModule 的实现类中的 ActivityLifecycleCallbacks 存入 activityLifecycles 集合中
                module.injectActivityLifecycle(context, activityLifecycles);
            }
        }
    }


    @Override
    public void attachBaseContext(@NonNull Application base) {
        for (AppLifecycles appLifecycle : appLifecycles) {
            appLifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        activityCallbacks = new AppActivityLifecycle(application);

        this.application = application;
        // The modules are only needed to fill the lists in the constructor, so the reference is
        // released here.
        this.configModules = null;

        //注册 框架内部已实现的 ActivityLifecycle 逻辑
        this.application.registerActivityLifecycleCallbacks(activityCallbacks);

        //注册 ConfigModule 中声明的 ActivityLifecycle 的实现类
        for (Application.ActivityLifecycleCallbacks lifecycle : activityLifecycles) {
            // Module callbacks are registered after the framework's own AppActivityLifecycle.
            this.application.registerActivityLifecycleCallbacks(lifecycle);
        }

        for (AppLifecycles appLifecycle : appLifecycles) {
            appLifecycle.onCreate(this.application);
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        for (AppLifecycles appLifecycle : appLifecycles) {
            appLifecycle.onTerminate(application);
        }
        this.application = null;
    }

}
