package com.zalveto.framework.common.base;

import android.app.Application;

import com.zalveto.agile.integration.AppLifecycles;
import com.zalveto.framework.common.network.NetworkStateMonitor;
import com.zalveto.framework.common.utils.CrashHandler;
import com.zalveto.framework.common.utils.YMUtils;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.ProcessUtil;

public class BaseAppLifecycles implements AppLifecycles {

    private String processName;
    private String packageName;

    @Override
    public void attachBaseContext(Application base) {
        processName = ProcessUtil.getProcessName(base);
        packageName = base.getPackageName();
    }

    @Override
    public void onCreate(Application application) {
        initCommon(application);

        initThreadPool(application);
        YMUtils.initUmengSdk(application);
    }

    private void initThreadPool(Application application) {
        ThreadPool.getInstance().execute(() -> {
            initNetwork(application);
        });
    }

    private static void initNetwork(Application application) {
        NetworkStateMonitor.getInstance().register(application);
    }

    private void initCommon(Application application) {
        CrashHandler.getInstance().init(application);
    }

    @Override
    public void onTerminate(Application application) {

    }
}
