package com.zalveto.home.model;

import com.google.gson.annotations.SerializedName;

/**
 * Result of opening a lucky bag (v2/lucky_bag/reward): the coins won, the balance text and the
 * reward ad offered for doubling them.
 */
public class OpenLuckyBagModel {

    public int amount;

    public AdBean ad;

    @SerializedName("my_coins_text")
    public String myCoinsText;

    @SerializedName("jump_url")
    public String jumpUrl;

    public static class AdBean {
        /**
         * Hint shown in the dialog's ad slot.
         */
        public String message;

        /**
         * Reward type sent back with v1/act/reward when the doubling video completes.
         */
        public String type;
    }
}
