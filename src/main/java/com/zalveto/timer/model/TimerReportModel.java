/*
 * Response body of a timer report: the awarded amount and time, the next task, the activity and
 * config objects, and the effective watch duration, filled by Gson and passed between components
 * as a Parcelable. TimerDataRepository forwards the whole object to its callback and hands
 * effDuration to the video watch service.
 */
package com.zalveto.timer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimerReportModel implements Parcelable {
    public static final String CHALLENGE_DIALOG_BG_URL = "https://img.app.example/app/challenge_bg.webp";

    private int amount;
    private int time;
    private TimerTaskBean next_task;

    @SerializedName("act_info")
    private ActInfoBean actInfo;

    @SerializedName("ext")
    private TimerConfigModel timerConfigModel;

    @SerializedName("duration")
    public long effDuration;

    public int getAmount() {
        return amount;
    }

    public TimerTaskBean getNextTask() {
        return next_task;
    }

    public ActInfoBean getActInfo() {
        return actInfo;
    }

    public TimerConfigModel getTimerConfigModel() {
        return timerConfigModel;
    }

    public TimerReportModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeInt(this.time);
        dest.writeParcelable(this.next_task, flags);
        dest.writeParcelable(this.actInfo, flags);
        dest.writeParcelable(this.timerConfigModel, flags);
        dest.writeLong(this.effDuration);
    }

    /**
     * Reads in writeToParcel's order: two ints, three nested parcelables each with its own class
     * loader, then the long.
     */
    protected TimerReportModel(Parcel in) {
        this.amount = in.readInt();
        this.time = in.readInt();
        this.next_task = in.readParcelable(TimerTaskBean.class.getClassLoader());
        this.actInfo = in.readParcelable(ActInfoBean.class.getClassLoader());
        this.timerConfigModel = in.readParcelable(TimerConfigModel.class.getClassLoader());
        this.effDuration = in.readLong();
    }

    public static final Parcelable.Creator<TimerReportModel> CREATOR = new Parcelable.Creator<TimerReportModel>() {
        @Override
        public TimerReportModel createFromParcel(Parcel source) {
            return new TimerReportModel(source);
        }

        @Override
        public TimerReportModel[] newArray(int size) {
            return new TimerReportModel[size];
        }
    };
}
