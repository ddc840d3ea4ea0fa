package com.zalveto.framework.common.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceIdModel implements Parcelable {

    public static final Creator<DeviceIdModel> CREATOR = new Creator<DeviceIdModel>() {
        @Override
        public DeviceIdModel createFromParcel(Parcel source) {
            return new DeviceIdModel(source);
        }

        @Override
        public DeviceIdModel[] newArray(int size) {
            return new DeviceIdModel[size];
        }
    };
    public String OAID;
    public String VAID;
    public String AAID;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.OAID);
        dest.writeString(this.VAID);
        dest.writeString(this.AAID);
    }

    public DeviceIdModel(String OAID, String VAID, String AAID) {
        this.OAID = OAID;
        this.VAID = VAID;
        this.AAID = AAID;
    }

    protected DeviceIdModel(Parcel in) {
        this.OAID = in.readString();
        this.VAID = in.readString();
        this.AAID = in.readString();
    }
}
