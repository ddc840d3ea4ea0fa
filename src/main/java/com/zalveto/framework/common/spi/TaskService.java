package com.zalveto.framework.common.spi;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface TaskService {
    /**
     * Builds the task Fragment for the page url and the tab index.
     */
    Fragment getFragment(Activity activity, String url, int tabIndex);
}
