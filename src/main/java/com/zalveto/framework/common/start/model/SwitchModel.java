/*
 * Holds the switch flags and experiment ids from the switch endpoint, parsed by Gson and
 * parcelable; SwitchRequest hands it to SwitchModelStore.
 */
package com.zalveto.framework.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SwitchModel implements Parcelable {

    /**
     * 弹窗广告开关，默认值为0
     */
    @SerializedName("adv_patch_show")
    public int advPatchShow=0;

    /**
     * 爆米花广告开关
     */
    @SerializedName("baomihua_show")
    public int popcornAdEnable;

    /**
     * 实验id列表
     */
    @SerializedName("experiment_id_list")
    public List<String> experimentIdList;

    public SwitchModel() {
    }

    /**
     * Reads the two ints and then the list, in the order writeToParcel uses; a null
     * experimentIdList is written as a null list and comes back as null.
     */
    protected SwitchModel(Parcel in) {
        advPatchShow = in.readInt();
        popcornAdEnable = in.readInt();
        experimentIdList = in.createStringArrayList();
    }

    public static final Creator<SwitchModel> CREATOR = new Creator<SwitchModel>() {
        @Override
        public SwitchModel createFromParcel(Parcel in) {
            return new SwitchModel(in);
        }

        @Override
        public SwitchModel[] newArray(int size) {
            return new SwitchModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: advPatchShow, popcornAdEnable, then
        // experimentIdList.
        dest.writeInt(advPatchShow);
        dest.writeInt(popcornAdEnable);
        dest.writeStringList(experimentIdList);
    }
}
