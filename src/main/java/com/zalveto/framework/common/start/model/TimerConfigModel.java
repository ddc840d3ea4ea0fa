package com.zalveto.framework.common.start.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /v1/readtimer/start: idle seconds before the reading timer pauses, and the double
 * reward state.
 */
public class TimerConfigModel {
    @SerializedName("timer_count_down")
    public int timerCountDown;

    @SerializedName("double_reward")
    public TimerDoubleRewardModel timerDoubleRewardModel;
}
