package com.zalveto.framework.user;

/**
 * The outcome of a login started with AccountService.gotoLogin.
 */
public interface LoginListener {
    void success();

    void faild(int code, String msg);
}
