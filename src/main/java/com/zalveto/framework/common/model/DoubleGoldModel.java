package com.zalveto.framework.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /v1/act/reward: the coins just paid, the user's balance after it (coins and its money
 * value in yuan) and an optional activity link shown in the reward dialog.
 */
public class DoubleGoldModel {
    @SerializedName("coins")
    public int coins;

    @SerializedName("current_gold")
    public int currentGold;

    @SerializedName("current_money")
    public String currentMoney;

    @SerializedName("activity")
    public ActivityModel activityModel;

    public static class ActivityModel {
        @SerializedName("activity_title")
        public String activityTitle;

        @SerializedName("jump_url")
        public String jumpUrl;
    }
}
