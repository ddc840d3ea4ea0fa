package com.zalveto.report.datatracker;

import android.app.Application;

import com.tracker.sdk.core.ITrackerProvider;
import com.zalveto.framework.service.ServiceManager;

/**
 * The tracker's start under this name. Events go through com.tracker.sdk.core.DataTracker, which
 * finds its provider (BaseTrackerProvider, with this package's IStrategy and HttpRequestCallback)
 * in ServiceManager; init resolves that provider once at application start.
 */
public final class DataTracker {

    private DataTracker() {
    }

    public static void init(Application application) {
        ServiceManager.getByClass(ITrackerProvider.class);
    }
}
