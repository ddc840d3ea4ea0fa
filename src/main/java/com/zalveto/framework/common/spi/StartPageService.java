package com.zalveto.framework.common.spi;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The start page shown over the main screen at launch.
 */
public interface StartPageService {
    Fragment getStartPageFragment(Activity activity);
}
