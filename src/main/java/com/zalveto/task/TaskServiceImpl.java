package com.zalveto.task;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalveto.framework.common.spi.TaskService;

/**
 * The H5 tabs of the main screen: MainActivity asks for the scratch-card page (tab 1) and the
 * task page (tab 3), passing the page URL and the tab index.
 */
public class TaskServiceImpl implements TaskService {

    @Override
    public Fragment getFragment(Activity activity, String url, int tabIndex) {
        Bundle args = new Bundle();
        args.putString(TaskFragment.KEY_URL, url);
        args.putInt(TaskFragment.KEY_TAB_INDEX, tabIndex);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
