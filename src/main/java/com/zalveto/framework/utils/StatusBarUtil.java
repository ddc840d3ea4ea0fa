package com.zalveto.framework.utils;

import android.app.Activity;
import android.content.Context;

import com.zalveto.framework.common.utils.StatusBarUtils;

/**
 * Status bar helpers under another name; the work is done by {@link StatusBarUtils}.
 */
public class StatusBarUtil {

    private static int statusBarHeight;

    /**
     * Reads the status bar height once, for later {@link #getStatusBarHeight} calls.
     */
    public static void init(Context context) {
        statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight <= 0) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtils.setTranslucentStatusBar(activity);
    }

    public static void setFitsSystemWindows(Activity activity, boolean fitsSystemWindows) {
        StatusBarUtils.setRootViewFitsSystemWindows(activity, fitsSystemWindows);
    }

    public static void setDarkText(Activity activity, boolean darkText) {
        StatusBarUtils.setStatusBarDarkMode(activity, darkText);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor(activity, color);
    }

    /**
     * Colours the status bar with a tint view drawn under the translucent bar.
     */
    public static void setStatusBarTint(Activity activity, int color) {
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }
}
