package com.zalveto.person.model;

import com.google.gson.annotations.SerializedName;

/**
 * Image of a type 1 paste ad; PersonAdapter scales it to the row width by imgWidth:imgHeight.
 */
public class PasteAdImageModel {
    @SerializedName("img_url")
    public String imgUrl;
    @SerializedName("img_width")
    public int imgWidth;
    @SerializedName("img_height")
    public int imgHeight;
}
