package com.zalveto.framework.user;

import com.zalveto.framework.model.UserInfoModel;

/**
 * Keeps the logged-in user. An empty token means logged out.
 */
public interface UserInfoService {
    String getMemberId();

    String getToken();

    void updateUserInfo(UserInfoModel userInfoModel);
}
