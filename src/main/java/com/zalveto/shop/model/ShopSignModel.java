package com.zalveto.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shop browse reward state (/v1/pdd/info, /v1/pdd/reward). todayReward 1 means today's reward is
 * taken; remainReward 1 means rewards remain in the week; rewardTimes counts the days taken.
 */
public class ShopSignModel {

    @SerializedName("today_reward")
    public int todayReward;

    @SerializedName("remain_reward")
    public int remainReward;

    @SerializedName("reward_times")
    public int rewardTimes;

    /**
     * The seven days of the week's rewards.
     */
    public List<ShopSignDetailModel> items;

    /**
     * Image of a day whose reward is taken.
     */
    @SerializedName("pinduoduo_rewarded")
    public String pinduoduoRewarded;

    /**
     * Image of a day whose reward is not taken.
     */
    @SerializedName("pinduoduo_reward_no")
    public String pinduoduoRewardNo;

    /**
     * Seconds of browsing that earn today's reward.
     */
    @SerializedName("browse_can_get_gold_time")
    public int browseCanGetGoldTime;

    /**
     * Coins of today's reward.
     */
    @SerializedName("cur_coins")
    public int curCoins;
}
