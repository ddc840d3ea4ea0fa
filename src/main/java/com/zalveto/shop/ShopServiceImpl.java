/*
 * Supplies the home screen's shop tab and an optional guide dialog for the home page. getFragment
 * resolves the shop fragment by its route string and passes the start address under "shop_url",
 * which ShoppingFragment reads in onCreate. showHomeShopDialog asks the server for a dialog model,
 * shows it only when it has a page image and the activity is still usable, and then stores the
 * show time under the key checked at the start of the next call.
 */
package com.zalveto.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.spi.ShopService;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.router.IRouter;
import com.zalveto.router.Router;
import com.zalveto.shop.api.ApiService;
import com.zalveto.shop.dialog.HomeGuideShopDialog;
import com.zalveto.shop.model.HomeShopModel;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;

public class ShopServiceImpl implements ShopService, Serializable {

    private final String HOME_SHOP_DIALOG_SHOW_NUM_KEY = "home_shop_dialog_show_num";
    /**
     * Written only after a dialog is shown; DateUtils.isExpired reads the same key before any
     * request is made.
     */
    private final String HOME_SHOP_DIALOG_LAST_SHOW_TIME_KEY = "home_shop_dialog_last_show_time_key";

    @Override
    public Fragment getFragment(Activity activity) {
        Bundle args = new Bundle();
        // ShoppingFragment also compares the web view's current URL with this address to decide
        // whether the back and orders buttons show.
        args.putString("shop_url", "https://mobile.yangkeduo.com/duo_today_burst.html?pid=YOUR_PID&cpsSign=YOUR_CPS_SIGN&duoduo_type=2");
        IRouter router = Router.build("Octopus://app/fragment/home/shop");
        router.with(args);
        return (Fragment) router.getFragment(activity);
    }

    /**
     * Shows the shop guide at most once a day, when the server has one (/v1/pdd/home).
     */
    @Override
    public void showHomeShopDialog(Activity activity) {
        // The check comes before the request, so a suppressed dialog costs no network call.
        if (DateUtils.isExpired(HOME_SHOP_DIALOG_LAST_SHOW_TIME_KEY)) {
            return;
        }
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .homeShopDialogModel()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiErrorCallback<BaseResponseBean<HomeShopModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // On a failure nothing is shown and no time is stored.
                    @Override
                    public void onInterceptFailure(ApiException e) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<HomeShopModel> response) {
                        HomeShopModel model = response.data;
                        // The activity may have finished while the request was in flight. Without
                        // an image nothing is shown and no time is stored, so the next call asks
                        // the server again.
                        if (model == null || TextUtils.isEmpty(model.pageImg) || !ActivityUtils.isValid(activity)) {
                            return;
                        }
                        new HomeGuideShopDialog(activity, model).show();
                        CacheStore.putLong(HOME_SHOP_DIALOG_LAST_SHOW_TIME_KEY, LocaleTimeTask.getInstance().getCurrentTime());
                    }
                });
    }


}
