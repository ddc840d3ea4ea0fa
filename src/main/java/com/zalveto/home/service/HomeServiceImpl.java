package com.zalveto.home.service;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalveto.framework.common.spi.HomeService;
import com.zalveto.router.IRouter;
import com.zalveto.router.Router;

/**
 * Builds the main screen's home tab and short video tab fragments through their routes. The
 * bundle (the main screen's intent extras, may be null) becomes the fragment's arguments.
 */
public class HomeServiceImpl implements HomeService {

    @Override
    public Fragment getHomeFragment(Bundle bundle, Activity activity) {
        return buildFragment("Octopus://app/fragment/home/news", bundle, activity);
    }

    @Override
    public Fragment getShortFragment(Bundle bundle, Activity activity) {
        return buildFragment("Octopus://app/fragment/home/short_video", bundle, activity);
    }

    private Fragment buildFragment(String route, Bundle bundle, Activity activity) {
        IRouter router = Router.build(route);
        if (bundle != null) {
            router.with(bundle);
        }
        return (Fragment) router.getFragment(activity);
    }
}
