package com.zalveto.home.shortVideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of v3/homepage/navs: the navigation entries and the banner.
 */
public class HomeTopData {

    @SerializedName("navs")
    public List<HomeTopModel> homeTopModelList;

    @SerializedName("top_bg")
    public HomeTopBgModel homeTopBgModel;
}
