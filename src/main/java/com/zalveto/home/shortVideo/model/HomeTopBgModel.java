package com.zalveto.home.shortVideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * Banner above the home navigation grid. bgWidth and bgHeight are in dp; a bgUrl ending in ".json"
 * is a Lottie animation.
 */
public class HomeTopBgModel {

    @SerializedName("bg_url")
    public String bgUrl;

    @SerializedName("jump_url")
    public String jumpUrl;

    @SerializedName("bg_width")
    public int bgWidth;

    @SerializedName("bg_height")
    public int bgHeight;
}
