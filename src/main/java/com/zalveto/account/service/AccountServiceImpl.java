/*
 * Opens the login dialog for a given activity, falling back to the activity ActivityHolder reports
 * as current, and builds and shows the dialog on the main thread.
 */
package com.zalveto.account.service;

import android.app.Activity;

import com.zalveto.account.login.WxDialog;
import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.user.AccountService;
import com.zalveto.framework.user.LoginListener;

public class AccountServiceImpl implements AccountService {

    @Override
    public void gotoLogin(Activity activity) {
        gotoLogin(activity, null);
    }

    @Override
    public void gotoLogin(Activity activity, LoginListener loginListener) {
        Activity ac = activity;
        if (ac == null) {
            ac = ActivityHolder.getInstance().getCurrentActivity();
            // With no activity at all the call returns quietly and the listener is never called.
            if (ac == null) {
                return;
            }
        }
        final Activity finalActivity = ac;
        ThreadPool.getInstance().runOnMainThread(() -> showLoginDialog(finalActivity, loginListener));
    }

    private static void showLoginDialog(Activity finalActivity, LoginListener loginListener) {
        // Each call builds a new dialog, so two calls show two dialogs.
        WxDialog dialog = new WxDialog(finalActivity);
        dialog.setLoginListener(loginListener);
        dialog.show();
    }
}
