package com.zalveto.account.login;

/**
 * Posted by WXEntryActivity with the WeChat authorization response. status holds the SDK's errCode
 * (0 success, -2 cancelled, -4 denied); code is non-empty only on success.
 */
public class LoginResultEvent {
    public int status;
    public String code;

    public LoginResultEvent(int errCode, String code) {
        this.status = errCode;
        this.code = code;
    }
}
