package com.zalveto.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * Images of the home shop guide dialog (/v1/pdd/home).
 */
public class HomeShopModel {

    @SerializedName("page_img")
    public String pageImg;

    @SerializedName("buttom_img")
    public String buttomImg;
}
