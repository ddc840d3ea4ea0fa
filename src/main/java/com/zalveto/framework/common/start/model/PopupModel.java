package com.zalveto.framework.common.start.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The cold-start popup ("box"): coins on offer and the page it opens. Serializable because
 * ColdStartModel parcels it with writeSerializable.
 */
public class PopupModel implements Serializable {
    @SerializedName("coins")
    private int coins;

    @SerializedName("url")
    private String url;

    public int getCoins() {
        return coins;
    }

    public String getUrl() {
        return url;
    }
}
