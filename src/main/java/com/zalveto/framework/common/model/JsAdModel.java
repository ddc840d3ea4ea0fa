/*
 * Parcelable holder for three ad settings, so it can travel in intents or bundles.
 */
package com.zalveto.framework.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JsAdModel implements Parcelable {

    public String from;
    /**
     * Defaults to 1 with the no-argument constructor; the parcel constructor overwrites it.
     */
    public int adType = 1;
    public String skipPlay;

    public JsAdModel() {

    }

    /**
     * Reads in the same order writeToParcel writes (from, adType, skipPlay); changing one order
     * without the other mixes the fields up.
     */
    protected JsAdModel(Parcel in) {
        from = in.readString();
        adType = in.readInt();
        skipPlay = in.readString();
    }

    public static final Creator<JsAdModel> CREATOR = new Creator<JsAdModel>() {
        @Override
        public JsAdModel createFromParcel(Parcel in) {
            return new JsAdModel(in);
        }

        @Override
        public JsAdModel[] newArray(int size) {
            return new JsAdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(from);
        dest.writeInt(adType);
        dest.writeString(skipPlay);
    }
}
