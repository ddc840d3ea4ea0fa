package com.zalveto.ad;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /v1/adv_type: the reward-ad provider the server chose, 1 Pangle, 2 Baidu, 3 GDT
 * (AdService.AD_TYPE_*). Cached by AdServiceImpl under key_ad_type_model.
 */
public class AdTypeModel {
    @SerializedName("adv_type")
    public int advType;
}
