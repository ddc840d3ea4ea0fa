/*
 * Holds the cold start response as Gson parses it from the SerializedName keys, and can be passed
 * through a Parcel. popupModel and userBackModel travel as Serializable, thirdKey and appliance as
 * nested Parcelables, and the rest as strings.
 */
package com.zalveto.framework.common.start.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColdStartModel implements Parcelable {
    @SerializedName("box")
    private PopupModel popupModel;

    /**
     * Stays "" when the key is absent, because Gson uses the no-argument constructor and the
     * initializer runs.
     */
    @SerializedName("h5_url_version")
    public String h5UrlVersion = "";
    @SerializedName("refund")
    public UserBackModel userBackModel;
    @SerializedName("accounts")
    public ThirdKey thirdKey;
    @SerializedName("pindd_page_url")
    public String shoppingUrl;

    @SerializedName("prize")
    public Appliance appliance;
    @SerializedName("red_envelop_rain_url")
    public String redRainJumpUrl;
    public PopupModel getPopupModel() {
        return popupModel;
    }

    public ColdStartModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both, or every later field is read wrongly.
     */
    protected ColdStartModel(Parcel in) {
        popupModel = (PopupModel) in.readSerializable();
        h5UrlVersion = in.readString();
        userBackModel = (UserBackModel) in.readSerializable();
        thirdKey = in.readParcelable(ThirdKey.class.getClassLoader());
        shoppingUrl = in.readString();
        appliance = in.readParcelable(Appliance.class.getClassLoader());
        redRainJumpUrl = in.readString();
    }

    public static final Creator<ColdStartModel> CREATOR = new Creator<ColdStartModel>() {
        @Override
        public ColdStartModel createFromParcel(Parcel in) {
            return new ColdStartModel(in);
        }

        @Override
        public ColdStartModel[] newArray(int size) {
            return new ColdStartModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(popupModel);
        dest.writeString(h5UrlVersion);
        dest.writeSerializable(userBackModel);
        dest.writeParcelable(thirdKey, flags);
        dest.writeString(shoppingUrl);
        dest.writeParcelable(appliance, flags);
        dest.writeString(redRainJumpUrl);
    }
}
