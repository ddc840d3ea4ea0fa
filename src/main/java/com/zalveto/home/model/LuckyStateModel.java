package com.zalveto.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * Lucky bag state from v1/lucky_bag/available, kept in the cache under "key_lucky_bag_get_time".
 * nextTime is the epoch second at which the next bag can be opened.
 */
public class LuckyStateModel {

    @SerializedName("next_time")
    public long nextTime;

    @SerializedName("can_open_lucky_bag")
    public boolean canOpenLuckyBag;

    public LuckyStateModel() {
    }
}
