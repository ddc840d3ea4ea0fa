/*
 * Parcelable description of one piece of content: its kind, id, hash, URL and source page.
 * NewsTimerUtil reads its type and contentUrl when building timer events.
 */
package com.zalveto.framework.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsModel implements Parcelable {

    /**
     * Values for type; the two small-video kinds make NewsTimerUtil use the TIMER_BLACK timer
     * style.
     */
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_HOME = "home";
    public static final String TYPE_SMALL_VIDEO_WEB = "smallVideoWeb";
    public static final String TYPE_SMALL_VIDEO_NATIVE = "smallVideoNative";

    public static final String ID_KEY = "pvid";

    public String type;
    public String newsId;
    public String uniqueMd5;
    public String contentUrl;
    public String pageFrom;

    public NewsModel() {

    }

    /**
     * Field order must match writeToParcel exactly, since a Parcel is read back by position.
     */
    protected NewsModel(Parcel in) {
        type = in.readString();
        newsId = in.readString();
        uniqueMd5 = in.readString();
        contentUrl = in.readString();
        pageFrom = in.readString();
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel in) {
            return new NewsModel(in);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(newsId);
        dest.writeString(uniqueMd5);
        dest.writeString(contentUrl);
        dest.writeString(pageFrom);
    }
}
