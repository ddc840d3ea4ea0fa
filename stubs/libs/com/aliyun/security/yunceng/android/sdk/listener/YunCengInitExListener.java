// Stand-in for Aliyun YunCeng's init listener (device risk SDK). Code 0 means initialised.
package com.aliyun.security.yunceng.android.sdk.listener;

public interface YunCengInitExListener {
    void OnInitExFinished(int code);
}
