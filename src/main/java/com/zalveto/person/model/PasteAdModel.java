package com.zalveto.person.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;

/**
 * One ad row of the "my" page. adType is also the row's view type: 1 an image that opens jumpUrl,
 * 4 a Popcorn banner whose popcornItemModel PersonFragment fills in after loading it.
 */
public class PasteAdModel implements MultiItemEntity {
    @SerializedName("ad_type")
    public int adType;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("image")
    public PasteAdImageModel pasteAdImageModel;

    public transient PopcornItemModel popcornItemModel;

    @Override
    public int getItemType() {
        return adType;
    }
}
