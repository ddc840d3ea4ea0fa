/*
 * Holds an ad response and lets the whole tree travel in a Parcel. The tree is an int Ret, an
 * AreaBean of five strings, a CId string and a list of PopcornItemModel items. writeToParcel and
 * the Parcel constructor must handle Ret, Area, CId and Items in that same order. Each nested type
 * does the same for its own fields, and each level's CREATOR rebuilds it from the Parcel.
 */
package com.zalveto.framework.common.spi.ad.Popcorn;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PopcornAdModel implements Parcelable {
    public int Ret;
    public AreaBean Area;
    public String CId;

    public List<PopcornItemModel> Items;


    /**
     * Writes and reads its five strings in declaration order, A1 to A4 and then IP. A new field
     * must be added at the same position in both writeToParcel and the Parcel constructor.
     */
    public static class AreaBean implements Parcelable {

        public String A1;
        public String A2;
        public String A3;
        public String A4;
        public String IP;


        @Override
        public int describeContents() {
            // Zero means the parceled contents include no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.A1);
            dest.writeString(this.A2);
            dest.writeString(this.A3);
            dest.writeString(this.A4);
            dest.writeString(this.IP);
        }

        public AreaBean() {
        }

        protected AreaBean(Parcel in) {
            this.A1 = in.readString();
            this.A2 = in.readString();
            this.A3 = in.readString();
            this.A4 = in.readString();
            this.IP = in.readString();
        }

        public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
            @Override
            public AreaBean createFromParcel(Parcel source) {
                return new AreaBean(source);
            }

            @Override
            public AreaBean[] newArray(int size) {
                return new AreaBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Ret);
        // writeParcelable records the class name before the body, so readParcelable needs a class
        // loader that can find AreaBean. A null Area comes back as null.
        dest.writeParcelable(this.Area, flags);
        dest.writeString(this.CId);
        // writeTypedList writes a count and then each item's own writeToParcel output. A null list
        // is written as -1, and createTypedArrayList reads it back as null.
        dest.writeTypedList(this.Items);
    }

    public PopcornAdModel() {
    }

    protected PopcornAdModel(Parcel in) {
        this.Ret = in.readInt();
        this.Area = in.readParcelable(AreaBean.class.getClassLoader());
        this.CId = in.readString();
        this.Items = in.createTypedArrayList(PopcornItemModel.CREATOR);
    }

    public static final Creator<PopcornAdModel> CREATOR = new Creator<PopcornAdModel>() {
        @Override
        public PopcornAdModel createFromParcel(Parcel source) {
            return new PopcornAdModel(source);
        }

        @Override
        public PopcornAdModel[] newArray(int size) {
            return new PopcornAdModel[size];
        }
    };
}
