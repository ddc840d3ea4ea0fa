/*
 * Keeps ActivityHolder in step with the application's activities: creation adds an activity to the
 * list, resume makes it the current one, stop clears it and destroy removes it. These callbacks
 * arrive only once the object is registered with the application.
 */
package com.zalveto.agile.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The framework's own activity callbacks: it keeps ActivityHolder in step with the activities
 * of the application.
 */
public class AppActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private final Application application;

    public AppActivityLifecycle(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityHolder.getInstance().addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityHolder.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Android resumes the next activity before stopping the previous one, so the identity
        // check keeps this stop from clearing the newly resumed activity.
        ActivityHolder.getInstance().clearCurrentActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityHolder.getInstance().removeActivity(activity);
    }
}
