/*
 * Gson model of the new-user welfare response: the amount shown on the packet, the amount actually
 * received, and the claimant count, which GuideFragment raises locally. Gson builds it through the
 * implicit no-argument constructor, so newUserGetMoney keeps "1.00" when its key is absent.
 */
package com.zalveto.explorer.startPage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewerWelfare implements Serializable {
    /**
     * 新用户福实际领取金额
     */
    @SerializedName("real_reward_rmb")
    public String newUserGetMoney = "1.00";
    /**
     * 奖励元
     */
    @SerializedName("reward_rmb")
    public String rewardRmb;
    /**
     * 奖励笔数
     */
    @SerializedName("reward_counter")
    public long rewardCounter;
}
