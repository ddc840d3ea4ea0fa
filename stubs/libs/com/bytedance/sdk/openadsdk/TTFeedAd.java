// Stand-in for the Pangle ad SDK's self-rendered feed ad (the app only passes the list on).
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd {
}
