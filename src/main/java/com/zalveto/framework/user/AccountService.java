/*
 * Two ways to start a login from an activity, the second with a LoginListener for the outcome.
 */
package com.zalveto.framework.user;

import android.app.Activity;

/**
 * Starts a login.
 */
public interface AccountService {
    void gotoLogin(Activity activity);

    void gotoLogin(Activity activity, LoginListener loginListener);
}
