// Stand-in for Aliyun YunCeng's session callback (device risk SDK): receives the session token.
package com.aliyun.security.yunceng.android.sdk.listener;

public interface YunCengSessionListener {
    void OnSessionResult(String session);
}
