package com.zalveto.home.shortVideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of v1/lucky_bag/list: the panel title and the bags of the day.
 */
public class LuckyBagJson {

    public String title;

    @SerializedName("list")
    public List<LuckyBagModel> luckyBagModelList;
}
