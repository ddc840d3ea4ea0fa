/*
 * Holds the home tab identifiers parsed from the JSON field tabs and carries them between
 * components as a Parcelable. The list is the only state written to and read from the parcel, so
 * writeToParcel and the Parcel constructor must keep the same single-list layout.
 */
package com.zalveto.explorer.main.tab;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeTabList implements Parcelable {

    @SerializedName("tabs")
    public List<Integer> tabList;

    /**
     * Required by Android to rebuild instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<HomeTabList> CREATOR = new Parcelable.Creator<HomeTabList>() {
        @Override
        public HomeTabList createFromParcel(Parcel in) {
            return new HomeTabList(in);
        }

        @Override
        public HomeTabList[] newArray(int size) {
            return new HomeTabList[size];
        }
    };

    /**
     * {@link Parcelable#describeContents()}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole list as one entry; the read side must match.
        dest.writeList(tabList);
    }

    /**
     * No-argument constructor for JSON parsing, leaving tabList null until filled.
     */
    public HomeTabList() {
    }

    protected HomeTabList(Parcel in) {
        // A fresh list is created before reading because readList appends into an existing list.
        tabList = new ArrayList<>();
        in.readList(tabList, Integer.class.getClassLoader());
    }
}
