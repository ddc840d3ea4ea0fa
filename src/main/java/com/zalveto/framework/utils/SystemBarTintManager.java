/*
 * Builds or reuses a top-aligned view the height of the status bar, then lets callers show or hide
 * it and set its colour or background resource.
 */
package com.zalveto.framework.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalveto.framework.common.utils.StatusBarUtils;

/**
 * Draws a coloured view behind the status bar of an activity whose status bar is translucent.
 * The view is added to the window's decor view, once per activity.
 */
public class SystemBarTintManager {

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The class object is the tag, so a view made by an earlier manager for this window is
        // found and reused rather than a second one being stacked.
        View existing = decorView.findViewWithTag(SystemBarTintManager.class);
        if (existing != null) {
            // A reused view keeps its current colour and visibility.
            statusBarTintView = existing;
            return;
        }
        statusBarTintView = new View(activity);
        statusBarTintView.setTag(SystemBarTintManager.class);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity));
        // Gravity works because the decor view is a FrameLayout reading these
        // FrameLayout.LayoutParams.
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // Starts hidden until setStatusBarTintEnabled(true).
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }
}
