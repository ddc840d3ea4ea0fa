/*
 * Reports whether a user is signed in, judged only by whether UserInfoService holds a non-empty
 * token. When no token is found and isSource is true, the login screen is opened from the given
 * Activity or from the top activity. The class also exposes the stored member id and can replace
 * the stored user information with an empty model.
 */
package com.zalveto.framework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.model.UserInfoModel;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.user.AccountService;
import com.zalveto.framework.user.UserInfoService;

/**
 * 检测是否登录
 */

public class LoginChecker {
    public static boolean checkLogin(Context context) {
        return checkLogin(context, true);
    }

    public static boolean checkLogin(Context context, boolean isSource) {
        return checkLogin(context, isSource, null);
    }

    public static boolean checkLogin(Context context, boolean isSource, Bundle bundle) {
        return checkLogin(context, isSource, bundle, -1);
    }

    public static boolean checkLogin(Context context, boolean isSource, final Bundle bundle, int reqCode) {

        // This is computed before any login screen opens, so a false result describes the state at
        // call time and does not reflect the outcome of that screen.
        boolean isLogin = !TextUtils.isEmpty(getToken());
        if (!isLogin && isSource) {
            // A non-Activity context falls back to the top activity. If neither exists, login is
            // not started and false is still returned.
            Activity activity = context instanceof Activity
                    ? ((Activity) context)
                    : ActivityHolder.getInstance().getTopActivity();
            if (activity != null) {
                ServiceManager
                        .getByClass(AccountService.class)
                        .gotoLogin(activity);
            }
        }

        return isLogin;

    }

    /**
     * Clears the stored user information.
     */
    public static void resetUserInfo() {
        ServiceManager
                .getByClass(UserInfoService.class)
                .updateUserInfo(new UserInfoModel());

    }

    public static String getToken() {
        return ServiceManager.getByClass(UserInfoService.class)
                .getToken();
    }

    public static String getMemberId() {
        return ServiceManager.getByClass(UserInfoService.class).getMemberId();
    }

    public static String getUserId() {
        return getMemberId();
    }

    /**
     * Because isSource is passed through, passing true here can also open the login screen.
     */
    public static boolean isLoggedIn(Context context, boolean isSource) {
        return checkLogin(context, isSource);
    }
}
