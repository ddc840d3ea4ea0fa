package com.zalveto.framework.common.event;

/**
 * Posted on login (type 1) and logout (type 2).
 */
public class LoginOrLogoutEvent {
    public int type;

    public LoginOrLogoutEvent(int type) {
        this.type = type;
    }
}
