package com.zalveto.shop;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalveto.framework.common.spi.ShopService;
import com.zalveto.router.IRouter;
import com.zalveto.router.Router;

import java.io.Serializable;

public class ShopServiceImpl implements ShopService, Serializable {

    private final String HOME_SHOP_DIALOG_SHOW_NUM_KEY = "home_shop_dialog_show_num";
    private final String HOME_SHOP_DIALOG_LAST_SHOW_TIME_KEY = "home_shop_dialog_last_show_time_key";

    @Override
    public Fragment getFragment(Activity activity) {
        Bundle args = new Bundle();
        args.putString("shop_url", "https://mobile.yangkeduo.com/duo_today_burst.html?pid=YOUR_PID&cpsSign=YOUR_CPS_SIGN&duoduo_type=2");
        // The route must match the @Route value on ShoppingFragment; the router resolves the
        // fragment from it and passes the "shop_url" argument that the fragment reads in onCreate.
        IRouter router = Router.build("Octopus://app/fragment/home/shop");
        router.with(args);
        return (Fragment) router.getFragment(activity);
    }

    @Override
    public void showHomeShopDialog(Activity activity) {
    }


}
