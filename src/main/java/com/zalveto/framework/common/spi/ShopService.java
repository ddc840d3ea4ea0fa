/*
 * Given an Activity, getFragment returns a Fragment and showHomeShopDialog shows a dialog.
 */
package com.zalveto.framework.common.spi;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface ShopService {
    Fragment getFragment(Activity activity);

    void showHomeShopDialog(Activity activity);
}
