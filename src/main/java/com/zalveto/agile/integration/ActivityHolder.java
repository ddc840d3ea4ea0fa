package com.zalveto.agile.integration;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities of the process, oldest first, kept by AppActivityLifecycle. The top
 * activity is the newest one still alive; the current activity is the one in the foreground
 * (null while none is resumed).
 */
public final class ActivityHolder {

    private static volatile ActivityHolder instance;

    private final List<Activity> activityList = new ArrayList<>();
    private Activity currentActivity;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        if (instance == null) {
            synchronized (ActivityHolder.class) {
                if (instance == null) {
                    instance = new ActivityHolder();
                }
            }
        }
        return instance;
    }

    /**
     * A copy, so callers may walk it while activities come and go.
     */
    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }

    public synchronized Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Clears the current activity only if it is still this one.
     */
    synchronized void clearCurrentActivity(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
