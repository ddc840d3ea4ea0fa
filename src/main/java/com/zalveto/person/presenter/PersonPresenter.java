package com.zalveto.person.presenter;

import android.app.Activity;

import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.person.PersonDataSourceImpl;
import com.zalveto.person.PersonalContract;
import com.zalveto.person.model.PersonInfoModel;
import com.zalveto.person.model.RemoteCallBack;

/**
 * Presenter of the "my" page. The last data loaded for the logged-in user is kept in CacheStore,
 * so preload can show it at once while the page requests fresh data.
 */
public class PersonPresenter implements RemoteCallBack {

    private static final String KEY_PERSON_INFO = "key_person_info_";

    private PersonalContract.View view;
    private PersonalContract.DataSource dataSource;

    public PersonPresenter() {
        dataSource = new PersonDataSourceImpl(this);
    }

    public void attachView(PersonalContract.View view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        dataSource.onDestroy();
    }

    /**
     * Shows the data cached for the current user, if any.
     */
    public void preload() {
        PersonInfoModel cached = CacheStore.getObject(cacheKey(), PersonInfoModel.class);
        if (cached != null && view != null) {
            view.updateGoldData(cached);
        }
    }

    public void getRequestPersonData(Activity activity) {
        if (activity != null && !ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        dataSource.getGoldData();
    }

    @Override
    public void getGoldData(PersonInfoModel personInfoModel) {
        CacheStore.putObject(cacheKey(), personInfoModel);
        if (view != null) {
            view.updateGoldData(personInfoModel);
        }
    }

    @Override
    public void onFailure() {
        if (view != null) {
            view.finishRefresh();
        }
    }

    private static String cacheKey() {
        return KEY_PERSON_INFO + LoginChecker.getMemberId();
    }
}
