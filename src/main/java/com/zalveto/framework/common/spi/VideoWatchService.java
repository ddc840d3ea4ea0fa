package com.zalveto.framework.common.spi;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Watches short-video viewing: the page hands over the view to show its progress in (null
 * values when the page goes away) and the timer reports the effective watch time.
 */
public interface VideoWatchService {
    void setParentView(Activity activity, ViewGroup parentView, String pageName);

    void watchTime(long watchTime);
}
