/*
 * Subscriber base that handles session expiry in one place. On error code 10100 it clears the user
 * info, reopens the login check and returns; every other failure goes to the subclass's
 * onInterceptFailure.
 */
package com.zalveto.framework.common.api;

import com.qukan.api.ApiSubscriber;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.utils.LoginChecker;

public abstract class ApiErrorCallback<T> extends ApiSubscriber<T> {

    @Override
    public void onFailure(ApiException apiException) {
        if (apiException.mErrCode == 10100) {
            //自动退出/登录过期
            LoginChecker.resetUserInfo();
            LoginChecker.checkLogin(App.get(),true);
            return;
        } else {
            onInterceptFailure(apiException);
        }


    }

    public abstract void onInterceptFailure(ApiException apiException);
}
