package com.zalveto.framework.common.spi;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The home tab and the short-video tab.
 */
public interface HomeService {
    Fragment getHomeFragment(Bundle bundle, Activity activity);

    Fragment getShortFragment(Bundle bundle, Activity activity);
}
