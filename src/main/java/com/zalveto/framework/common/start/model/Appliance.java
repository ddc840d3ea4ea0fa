package com.zalveto.framework.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The home appliance activity of the cold start ("prize"): on when applianceEnable is 1, with the
 * dialog background, the page it opens and the open/closed images of the home panel.
 * writeToParcel and the Parcel constructor keep the same field order.
 */
public class Appliance implements Parcelable {
    @SerializedName("appliance_enable")
    public int applianceEnable;

    @SerializedName("appliance_dialog_bg")
    public String applianceDialogBg;

    @SerializedName("appliance_url")
    public String applianceUrl;

    @SerializedName("appliance_home_open_bg")
    public String applianceHomeOpenBg;

    @SerializedName("appliance_home_close_bg")
    public String applianceHomeCloseBg;

    public Appliance() {
    }

    protected Appliance(Parcel in) {
        applianceEnable = in.readInt();
        applianceDialogBg = in.readString();
        applianceUrl = in.readString();
        applianceHomeOpenBg = in.readString();
        applianceHomeCloseBg = in.readString();
    }

    public static final Creator<Appliance> CREATOR = new Creator<Appliance>() {
        @Override
        public Appliance createFromParcel(Parcel in) {
            return new Appliance(in);
        }

        @Override
        public Appliance[] newArray(int size) {
            return new Appliance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(applianceEnable);
        dest.writeString(applianceDialogBg);
        dest.writeString(applianceUrl);
        dest.writeString(applianceHomeOpenBg);
        dest.writeString(applianceHomeCloseBg);
    }
}
