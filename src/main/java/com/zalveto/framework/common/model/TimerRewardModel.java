package com.zalveto.framework.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /v1/readtimer/act_reward: the coins this reward code paid.
 */
public class TimerRewardModel {
    @SerializedName("coins")
    public int coins;
}
