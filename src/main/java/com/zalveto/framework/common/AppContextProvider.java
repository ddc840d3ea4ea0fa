package com.zalveto.framework.common;

import android.app.Application;

import com.zalveto.framework.common.application.AppLifecycleDelegate;

/**
 * Finds the running Application for App.get() when nobody has handed it over yet: the one the
 * application delegate keeps, else the process's current application.
 */
public final class AppContextProvider {

    private AppContextProvider() {
    }

    public static Application getApplication() {
        Application application = AppLifecycleDelegate.getApplication();
        if (application != null) {
            return application;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
