package com.zalveto.framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The logged-in user as kept by UserInfoService. An empty model (no token) means logged out.
 */
public class UserInfoModel implements Serializable {
    @SerializedName("member_id")
    public String memberId;
    @SerializedName("token")
    public String token;
}
