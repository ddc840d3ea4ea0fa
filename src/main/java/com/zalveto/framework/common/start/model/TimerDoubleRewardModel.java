package com.zalveto.framework.common.start.model;

import com.google.gson.annotations.SerializedName;

/**
 * Double reading reward: isDouble 1 means it is on, day is the day of the run it is on.
 */
public class TimerDoubleRewardModel {
    @SerializedName("is_double")
    public int isDouble;

    @SerializedName("day")
    public int day;
}
