// Stand-in for the GDT (Tencent ads) SDK's reward video ad. The ad SDK is not rebuilt: no ad server is
// asked. loadAD succeeds for a non-empty app id and position id (onADLoad, onVideoCached); the ad
// expires EXPIRE_MS after loading (SystemClock.elapsedRealtime time). showAD plays it once: onADShow,
// onADExpose, then after the video's length onReward, onVideoComplete and onADClose. Callbacks come on
// the main looper.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {

    public static final int ERROR_BAD_PARAMS = 4001;
    public static final int ERROR_NOT_LOADED = 4014;
    public static final int ERROR_SHOWN = 4015;
    public static final int ERROR_EXPIRED = 5012;
    static final long EXPIRE_MS = 30 * 60 * 1000L;
    static final long VIDEO_LENGTH_MS = 15000;

    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private final Handler main = new Handler(Looper.getMainLooper());

    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            error(ERROR_BAD_PARAMS, "app id or position id is empty");
            return;
        }
        main.post(() -> {
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!loaded) {
            error(ERROR_NOT_LOADED, "ad is not loaded");
            return;
        }
        if (shown) {
            error(ERROR_SHOWN, "ad has been shown");
            return;
        }
        if (SystemClock.elapsedRealtime() >= expireTimestamp) {
            error(ERROR_EXPIRED, "ad has expired");
            return;
        }
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(() -> {
            listener.onReward();
            listener.onVideoComplete();
            listener.onADClose();
        }, VIDEO_LENGTH_MS);
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    private void error(final int code, final String msg) {
        main.post(() -> listener.onError(new AdError(code, msg)));
    }
}
