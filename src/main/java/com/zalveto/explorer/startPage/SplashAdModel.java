/*
 * Cached splash-ad setting read by SplashAdFragment, where a splashSwitch of 1 enables the ad;
 * Gson fills it from splash_ad_switch. It is also Parcelable: the single int is written and read
 * back in the same order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zalveto.explorer.startPage;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SplashAdModel implements Parcelable {
    @SerializedName("splash_ad_switch")
    public int splashSwitch;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.splashSwitch);
    }

    public SplashAdModel() { }

    protected SplashAdModel(Parcel in) {
        this.splashSwitch = in.readInt();
    }

    public static final Parcelable.Creator<SplashAdModel> CREATOR = new Parcelable.Creator<SplashAdModel>() {

        @Override
        public SplashAdModel createFromParcel(Parcel source) {
            return new SplashAdModel(source);
        }

        @Override
        public SplashAdModel[] newArray(int size) {
            return new SplashAdModel[size];
        }
    };
}
