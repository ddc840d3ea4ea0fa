/*
 * Response body of the timer info request: the content id, the current task, the config sent under
 * ext and the activity under act_info. Gson fills all of these, and the object is carried between
 * components as a Parcelable.
 */
package com.zalveto.timer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimerInfoModel implements Parcelable {

    private String content_id;
    private TimerTaskBean task;
    @SerializedName("ext")
    private TimerConfigModel timerConfigModel;

    @SerializedName("act_info")
    private ActInfoBean actInfo;

    public TimerTaskBean getTask() {
        return task;
    }

    public TimerConfigModel getTimerConfigModel() {
        return timerConfigModel;
    }

    public ActInfoBean getActInfo() {
        return actInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content_id);
        // writeParcelable records a null marker for an absent child, and readParcelable turns it
        // back into null, so a missing task, ext or act_info survives the round trip.
        dest.writeParcelable(this.task, flags);
        dest.writeParcelable(this.timerConfigModel, flags);
        dest.writeParcelable(this.actInfo, flags);
    }

    public TimerInfoModel() {
    }

    protected TimerInfoModel(Parcel in) {
        this.content_id = in.readString();
        // Each child is read with its own class loader, in the same order it was written.
        this.task = in.readParcelable(TimerTaskBean.class.getClassLoader());
        this.timerConfigModel = in.readParcelable(TimerConfigModel.class.getClassLoader());
        this.actInfo = in.readParcelable(ActInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimerInfoModel> CREATOR = new Parcelable.Creator<TimerInfoModel>() {
        @Override
        public TimerInfoModel createFromParcel(Parcel source) {
            return new TimerInfoModel(source);
        }

        @Override
        public TimerInfoModel[] newArray(int size) {
            return new TimerInfoModel[size];
        }
    };
}
