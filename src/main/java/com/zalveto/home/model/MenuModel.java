/*
 * Parcelable holder of a channel id and name. writeToParcel, and the Parcel constructor reached
 * through CREATOR, handle the same two fields.
 */
package com.zalveto.home.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news channel tab: its channel id and title. Passed to HomeTabFragment as "field_menu".
 */
public class MenuModel implements Parcelable {

    public int id;
    public String name;

    public MenuModel() {
    }

    protected MenuModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order id, then name, and the Parcel constructor must read them
        // back in that order, or it would read the wrong types.
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuModel> CREATOR = new Creator<MenuModel>() {
        @Override
        public MenuModel createFromParcel(Parcel in) {
            return new MenuModel(in);
        }

        @Override
        public MenuModel[] newArray(int size) {
            return new MenuModel[size];
        }
    };
}
