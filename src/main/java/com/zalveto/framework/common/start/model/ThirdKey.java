/*
 * Holds third-party identifiers from the cold start "accounts" object, which ColdStartRequest
 * caches under key_third_account. All fourteen fields are strings mapped from JSON by
 * SerializedName, and several Java names differ from their keys. Renaming a field therefore does
 * not affect JSON, but adding one means changing the key, writeToParcel and the Parcel constructor
 * together. Any field is null when its key is missing.
 */
package com.zalveto.framework.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThirdKey implements Parcelable {

    @SerializedName("ttad_appid")
    public String ttadAppid;
    @SerializedName("ttad_reward_code_id")
    public String ttadRewardCodeId;
    @SerializedName("ttad_feed_id")
    public String ttadFeedId;
    @SerializedName("ttad_draw_video_code_id")
    public String ttadDrawVideoCodeId;
    @SerializedName("baidu_app_content_id")
    public String bdAppId;

    /**
     * 百度搜索广告位id
     */
    @SerializedName("baidu_search_id")
    public String baiduSearchId;

    @SerializedName("bd_reward_video_id")
    public String bdRewardVideoId;


    @SerializedName("ttad_splash_id")
    public String ttadSplashAdId;


    /**
     * ylhAppId and ylhRewardId read the gdt_app_id and gdt_reward_id keys; the Java names do not
     * match the JSON.
     */
    @SerializedName("gdt_app_id")
    public String ylhAppId;
    @SerializedName("gdt_reward_id")
    public String ylhRewardId;


    @SerializedName("popcorn_app_id")
    public String popcornAppId;
    @SerializedName("popcorn_small_video_id")
    public String popcornSmallVideoId;
    @SerializedName("popcorn_small_video_sbi")
    public String popcornSmallVideoSbi;
    @SerializedName("popcorn_small_video_pt")
    public String popcornSmallVideoPt;
    /**
     * Gson calls this constructor and then fills the fields from JSON; every field starts as null.
     */
    public ThirdKey() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all fourteen strings in declaration order; writeString accepts null, so missing
        // ids come back as null.
        dest.writeString(this.ttadAppid);
        dest.writeString(this.ttadRewardCodeId);
        dest.writeString(this.ttadFeedId);
        dest.writeString(this.ttadDrawVideoCodeId);
        dest.writeString(this.bdAppId);
        dest.writeString(this.baiduSearchId);
        dest.writeString(this.bdRewardVideoId);
        dest.writeString(this.ttadSplashAdId);
        dest.writeString(this.ylhAppId);
        dest.writeString(this.ylhRewardId);
        dest.writeString(this.popcornAppId);
        dest.writeString(this.popcornSmallVideoId);
        dest.writeString(this.popcornSmallVideoSbi);
        dest.writeString(this.popcornSmallVideoPt);
    }

    protected ThirdKey(Parcel in) {
        // Must read in exactly the order writeToParcel wrote. Every field is a string, so a
        // mismatch moves values into the wrong fields without any error.
        this.ttadAppid = in.readString();
        this.ttadRewardCodeId = in.readString();
        this.ttadFeedId = in.readString();
        this.ttadDrawVideoCodeId = in.readString();
        this.bdAppId = in.readString();
        this.baiduSearchId = in.readString();
        this.bdRewardVideoId = in.readString();
        this.ttadSplashAdId = in.readString();
        this.ylhAppId = in.readString();
        this.ylhRewardId = in.readString();
        this.popcornAppId = in.readString();
        this.popcornSmallVideoId = in.readString();
        this.popcornSmallVideoSbi = in.readString();
        this.popcornSmallVideoPt = in.readString();
    }

    public static final Parcelable.Creator<ThirdKey> CREATOR = new Parcelable.Creator<ThirdKey>() {
        @Override
        public ThirdKey createFromParcel(Parcel source) {
            return new ThirdKey(source);
        }

        @Override
        public ThirdKey[] newArray(int size) {
            return new ThirdKey[size];
        }
    };
}
