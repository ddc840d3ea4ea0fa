/*
 * Holds the jump_url that Gson reads from the timer's ext data, and parcels it so it can travel in
 * a Bundle or Intent.
 */
package com.zalveto.timer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The "ext" part of the timer info and report: where a tap on the timer leads.
 */
public class TimerConfigModel implements Parcelable {

    @SerializedName("jump_url")
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public TimerConfigModel() {
    }

    /**
     * Reads the single string in the order writeToParcel wrote it; any added field must be written
     * and read in the same order.
     */
    protected TimerConfigModel(Parcel in) {
        this.jumpUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jumpUrl);
    }

    public static final Parcelable.Creator<TimerConfigModel> CREATOR = new Parcelable.Creator<TimerConfigModel>() {
        @Override
        public TimerConfigModel createFromParcel(Parcel source) {
            return new TimerConfigModel(source);
        }

        @Override
        public TimerConfigModel[] newArray(int size) {
            return new TimerConfigModel[size];
        }
    };
}
