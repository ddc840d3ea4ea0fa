package com.zalveto.home.red_rain;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zalveto.framework.common.spi.VideoWatchService;

import java.lang.ref.WeakReference;

/**
 * Keeps the page that hosts video watching (its activity and the container view the page offers)
 * and the watch time the reading timer reports, summed in seconds. References are weak so a
 * closed page can be collected; a page clears its own entry by passing nulls.
 */
public class VideoWatchServiceImpl implements VideoWatchService {

    private WeakReference<Activity> activityRef;
    private WeakReference<ViewGroup> parentViewRef;
    private String pageName;
    private long totalWatchTime;

    @Override
    public void setParentView(Activity activity, ViewGroup parentView, String pageName) {
        if (activity == null && parentView == null) {
            // Only the page that registered may clear the entry.
            if (TextUtils.equals(this.pageName, pageName)) {
                activityRef = null;
                parentViewRef = null;
                this.pageName = null;
            }
            return;
        }
        activityRef = new WeakReference<>(activity);
        parentViewRef = new WeakReference<>(parentView);
        this.pageName = pageName;
    }

    @Override
    public void watchTime(long duration) {
        if (duration > 0) {
            totalWatchTime += duration;
        }
    }
}
