package com.zalveto.account.login;

import com.google.gson.annotations.SerializedName;
import com.zalveto.framework.model.UserInfoModel;

/**
 * Data of /v1/auth: the user and, beside it, the token. WxDialog copies the token onto the user
 * before saving it.
 */
public class LoginModel {
    @SerializedName("user_info")
    public UserInfoModel userInfoModel;
    @SerializedName("token")
    public String token;
}
