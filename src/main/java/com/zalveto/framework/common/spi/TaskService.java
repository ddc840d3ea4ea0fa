package com.zalveto.framework.common.spi;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface TaskService {
    /**
     * Builds the task Fragment for the given tab and tx_id.
     */
    Fragment getFragment(Activity activity, String tab, int tx_id);
}
