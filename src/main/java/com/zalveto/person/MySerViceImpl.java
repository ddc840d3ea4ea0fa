/*
 * Supplies the "my" tab fragment through the router. It uses the same route string that
 * PersonFragment declares in its @Route annotation, with an empty Bundle as arguments.
 */
package com.zalveto.person;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalveto.framework.common.spi.MyService;
import com.zalveto.router.IRouter;
import com.zalveto.router.Router;

public class MySerViceImpl implements MyService {


    @Override
    public Fragment getFragment(Activity activity) {
        Bundle bundle = new Bundle();
        IRouter iRouter = Router.build("Octopus://app/fragment/home/my");
        iRouter.with(bundle);
        return (Fragment) iRouter.getFragment(activity);
    }

}
