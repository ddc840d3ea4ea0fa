package com.zalveto.agile.integration;

import android.app.Application;
import android.content.Context;

import java.util.List;

/**
 * A module's hook into the application's start. Implementations are named in the manifest as
 * {@code <meta-data android:name="<class name>" android:value="ConfigModule"/>} under
 * {@code <application>} and need a public no-argument constructor (see ConfigModuleParser).
 */
public interface ConfigModule {

    void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles);

    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);
}
