/*
 * Holds one activity entry that Gson fills from server JSON, where @SerializedName ties keys such
 * as task_jump_url or is_next_task to differently named fields. The bean travels between Android
 * components as a Parcelable, rebuilt by CREATOR through the protected parcel constructor, and
 * getTipsShowTime normalizes the display time as it is read.
 */
package com.zalveto.timer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ActInfoBean implements Parcelable {

    public interface ActionType {
        String TIMER_ACTION = "read_timer";
        String READ_TIMER_COMMON = "read_timer_common";
        String READ_TIMER_GOLDEN = "read_timer_golden";
        String CHALLENGE_ACTION = "challenge";
        String LOT_CARD = "";
        String LOT_WHEEL = "lot_wheel";
    }

    private String task_id;
    private String task_act_type;
    private String task_tips;
    private int task_coins;
    @SerializedName("task_jump_url")
    private String activityUrl;
    @SerializedName("task_tips_alive_time")
    private int tipsShowTime;

    @SerializedName("is_next_task")
    public int nextIsGoldEgg = 0;

    @SerializedName("reward_code")
    public String rewardCode;
    @SerializedName("bg_url")
    public String bgDialog;
    @SerializedName("task_button_text")
    public String btnText;

    public ActInfoBean() {
    }


    /**
     * Reads fields in the exact order writeToParcel writes them, which differs from declaration
     * order because bgDialog and btnText come before nextIsGoldEgg and rewardCode; reordering one
     * side without the other shifts every later value.
     */
    protected ActInfoBean(Parcel pc) {
        task_id = pc.readString();
        task_act_type = pc.readString();
        task_tips = pc.readString();
        task_coins = pc.readInt();
        activityUrl = pc.readString();
        tipsShowTime = pc.readInt();
        bgDialog = pc.readString();
        btnText = pc.readString();
        nextIsGoldEgg = pc.readInt();
        rewardCode = pc.readString();
    }

    public String getTaskId() {
        return task_id;
    }

    public String getTaskActType() {
        return task_act_type;
    }

    public String getTaskTips() {
        return task_tips;
    }

    public int getTaskCoins() {
        return task_coins;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    // Falls back to 5 when the server sends no positive value
    public int getTipsShowTime() {
        // Writes the fallback back into the field, so after one call a zero or negative server
        // value stays replaced, e.g. 0 becomes 5 and a later writeToParcel sends 5.
        tipsShowTime = tipsShowTime <= 0 ? 5 : tipsShowTime;
        return tipsShowTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(task_id);
        dest.writeString(task_act_type);
        dest.writeString(task_tips);
        dest.writeInt(task_coins);
        dest.writeString(activityUrl);
        dest.writeInt(tipsShowTime);
        dest.writeString(bgDialog);
        dest.writeString(btnText);
        dest.writeInt(nextIsGoldEgg);
        dest.writeString(rewardCode);
    }

    /**
     * Lets Android rebuild the bean from a parcel via the protected constructor.
     */
    public static final Parcelable.Creator<ActInfoBean> CREATOR = new Parcelable.Creator<ActInfoBean>() {
        @Override
        public ActInfoBean createFromParcel(Parcel source) {
            return new ActInfoBean(source);
        }

        @Override
        public ActInfoBean[] newArray(int size) {
            return new ActInfoBean[size];
        }
    };
}
