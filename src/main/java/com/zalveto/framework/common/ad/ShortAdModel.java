/*
 * Holds one ad entry for the short-video page: either a third-party draw feed ad object, or a
 * server-described ad with avatar, nickname and two text lines. It moves between components
 * through Parcel or Java serialization. Gson fills the annotated fields from JSON. writeToParcel
 * and the Parcel constructor must keep the same field order for the object to survive a round
 * trip.
 */
package com.zalveto.framework.common.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;

import java.io.Serializable;

/**
 * @desc  : 拓展短视页 广告模型
 */
public class ShortAdModel implements Parcelable, Serializable {

    //TT广告对象
    public Object ttDrawFeedAd;


    //广告ID
    @SerializedName("id")
    public String adId;

    //1 TTAD   4包米话
    public String type;

    //AD数据对象
    public PopcornItemModel popcornItemModel;

    //包米话专属----------------------
    //头像
    @SerializedName("avatar")
    public String imgHeadUrl;
    //昵称
    @SerializedName("nickname")
    public String name;
    //挑逗语
    @SerializedName("input_text")
    public String goContentOne;
    //提醒语
    @SerializedName("button_text")
    public String goContentTwo;
    //包米话专属----------------------

    public ShortAdModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ttDrawFeedAd must be null or a Parcelable here; any other object fails this cast with
        // ClassCastException before any later field is written.
        dest.writeParcelable((Parcelable) this.ttDrawFeedAd, flags);
        dest.writeString(this.adId);
        dest.writeString(this.type);
        dest.writeParcelable(this.popcornItemModel, flags);
        dest.writeString(this.imgHeadUrl);
        dest.writeString(this.name);
        dest.writeString(this.goContentOne);
        dest.writeString(this.goContentTwo);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so adding or moving a field on
     * one side only shifts every later value.
     */
    protected ShortAdModel(Parcel in) {
        this.ttDrawFeedAd = in.readParcelable(ShortAdModel.class.getClassLoader());
        this.adId = in.readString();
        this.type = in.readString();
        this.popcornItemModel = in.readParcelable(PopcornItemModel.class.getClassLoader());
        this.imgHeadUrl = in.readString();
        this.name = in.readString();
        this.goContentOne = in.readString();
        this.goContentTwo = in.readString();
    }

    public static final Creator<ShortAdModel> CREATOR = new Creator<ShortAdModel>() {
        @Override
        public ShortAdModel createFromParcel(Parcel source) {
            return new ShortAdModel(source);
        }

        @Override
        public ShortAdModel[] newArray(int size) {
            return new ShortAdModel[size];
        }
    };

    /**
     * Values for the String type field, so compare them with equals rather than ==.
     */
    public interface AdType {
        String TTAD = "1";
        String BAOMIHUA = "4";
    }
}
