package com.zalveto.framework.common.start.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The returning-user reward of the cold start ("refund"). Serializable because ColdStartModel
 * parcels it with writeSerializable.
 */
public class UserBackModel implements Serializable {
    @SerializedName("is_back_user")
    public boolean isBackUser;

    @SerializedName("back_coin")
    public int backCoin;
}
