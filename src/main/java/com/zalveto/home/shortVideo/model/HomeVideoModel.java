package com.zalveto.home.shortVideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payload of v3/feed/list: one page of the short video feed.
 */
public class HomeVideoModel {

    @SerializedName("feed_list")
    public List<ShortVideoModel> feedList;
}
