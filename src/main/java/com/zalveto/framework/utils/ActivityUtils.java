package com.zalveto.framework.utils;

import android.app.Activity;

/**
 * Whether an activity can still show windows: it exists, is not finishing and is not destroyed.
 */
public class ActivityUtils {

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean isAlive(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean isValid(Activity activity) {
        return isActivityValid(activity);
    }
}
