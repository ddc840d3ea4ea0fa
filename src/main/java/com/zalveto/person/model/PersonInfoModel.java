package com.zalveto.person.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /v2/user_center/index: the user and coin figures PersonHeadView shows, and the one paste
 * ad PersonFragment lists.
 */
public class PersonInfoModel {
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("avatar")
    public String avatar;
    /**
     * 当前金币
     */
    @SerializedName("coin")
    public long coin;
    /**
     * 今日金币
     */
    @SerializedName("today_coin")
    public long todayCoin;
    /**
     * 余额（元）
     */
    @SerializedName("balance")
    public String balance;
    @SerializedName("paste_ad")
    public PasteAdModel pasteAdModel;
}
