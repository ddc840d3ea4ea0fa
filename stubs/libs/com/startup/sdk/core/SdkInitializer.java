// Stand-in for an unknown start-up SDK's initializer (com.startup.sdk.core). It keeps the application.
package com.startup.sdk.core;

import android.app.Application;
import android.util.Log;

public class SdkInitializer {
    private static Application application;

    public static void init(Application app) {
        application = app;
        Log.i("SdkInitializer", "init " + app.getPackageName());
    }
}
