package com.zalveto.account.login;

import com.zalveto.framework.model.UserInfoModel;
import com.zalveto.framework.user.UserInfoService;
import com.zalveto.framework.utils.CacheStore;

/**
 * Keeps the logged-in user (with its token) in CacheStore, so a later start is still
 * logged in. LoginChecker and the request headers read the token through this service; an empty
 * UserInfoModel (LoginChecker.resetUserInfo) logs the user out.
 */
public class UserInfoServiceImpl implements UserInfoService {

    private static final String KEY_USER_INFO = "key_user_info";

    private UserInfoModel getUserInfo() {
        return CacheStore.getObject(KEY_USER_INFO, UserInfoModel.class);
    }

    @Override
    public String getToken() {
        UserInfoModel model = getUserInfo();
        return model == null || model.token == null ? "" : model.token;
    }

    @Override
    public String getMemberId() {
        UserInfoModel model = getUserInfo();
        return model == null || model.memberId == null ? "" : model.memberId;
    }

    @Override
    public void updateUserInfo(UserInfoModel userInfoModel) {
        CacheStore.putObject(KEY_USER_INFO, userInfoModel);
    }
}
