/*
 * A task entry with an id, current and next task numbers, an amount and a time, filled by Gson and
 * passed between components as a Parcelable; only amount and time have getters.
 */
package com.zalveto.timer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimerTaskBean implements Parcelable {

    private int id;
    private int cur_task;
    private int next_task;
    @SerializedName("amount")
    private int amount;
    private int time;

    public int getAmount() {
        return amount;
    }

    public int getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.cur_task);
        dest.writeInt(this.next_task);
        dest.writeInt(this.amount);
        dest.writeInt(this.time);
    }

    public TimerTaskBean() {
    }

    /**
     * Reads the five ints in the order writeToParcel writes them (id, cur_task, next_task, amount,
     * time); since all are ints, a mismatched order would silently swap values rather than fail.
     */
    protected TimerTaskBean(Parcel in) {
        this.id = in.readInt();
        this.cur_task = in.readInt();
        this.next_task = in.readInt();
        this.amount = in.readInt();
        this.time = in.readInt();
    }

    public static final Parcelable.Creator<TimerTaskBean> CREATOR = new Parcelable.Creator<TimerTaskBean>() {
        @Override
        public TimerTaskBean createFromParcel(Parcel source) {
            return new TimerTaskBean(source);
        }

        @Override
        public TimerTaskBean[] newArray(int size) {
            return new TimerTaskBean[size];
        }
    };
}
