package com.zalveto.home.shortVideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the home navigation grid (v3/homepage/navs). appHandler names a built-in action
 * ("lucky_bag", "news"); any other entry opens jumpUrl.
 */
public class HomeTopModel {

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("jump_url")
    public String jumpUrl;

    public String title;

    @SerializedName("corner_mark_url")
    public String cornerMarkUrl;

    @SerializedName("app_handler")
    public String appHandler;

    @SerializedName("need_login")
    public boolean needLogin;

    public HomeTopModel(String imageUrl, String jumpUrl, String title, String cornerMarkUrl, String appHandler) {
        this.imageUrl = imageUrl;
        this.jumpUrl = jumpUrl;
        this.title = title;
        this.cornerMarkUrl = cornerMarkUrl;
        this.appHandler = appHandler;
    }
}
