/*
 * Lets the main screen get the "my" tab's fragment from its module.
 */
package com.zalveto.framework.common.spi;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The "my" tab.
 */
public interface MyService {
    Fragment getFragment(Activity activity);
}
