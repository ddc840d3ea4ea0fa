/*
 * Picks the first fragment: the guide route when the saved login token is null or empty, otherwise
 * the splash route. These strings must match the @Route values on GuideFragment and
 * SplashAdFragment for Router to find them.
 */
package com.zalveto.explorer.startPage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalveto.framework.common.spi.StartPageService;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.router.Router;

public class StartPageServiceImpl implements StartPageService {
    @Override
    public Fragment getStartPageFragment(Activity activity) {
        return TextUtils.isEmpty(LoginChecker.getToken()) ? (Fragment) Router.build("Octopus://app/fragment/home/guide").getFragment(activity) : (Fragment) Router.build("Octopus://app/fragment/splash").getFragment(activity);
    }
}
