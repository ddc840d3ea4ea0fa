package com.zalveto.framework.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of /v1/device_risk/check: whether the server judges this device risky.
 */
public class CheatModel {
    @SerializedName("is_risk_device")
    public boolean isRiskDevice;
}
