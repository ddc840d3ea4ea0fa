// Stand-in for the Pangle ad SDK's reward video ad object (package-private). Shown once: onAdShow,
// then after the video's length onVideoComplete, onRewardVerify and onAdClose, on the main looper.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

final class RewardVideoAdImpl implements TTRewardVideoAd {

    static final long VIDEO_LENGTH_MS = 15000;

    private final AdSlot slot;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean shown;

    RewardVideoAdImpl(AdSlot slot) {
        this.slot = slot;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDownloadListener(final TTAppDownloadListener downloadListener) {
        // Not a download ad: the listener only hears that no download is going on.
        if (downloadListener != null) {
            main.post(downloadListener::onIdle);
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        main.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        main.postDelayed(() -> {
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onVideoComplete();
                l.onRewardVerify(true, 0, slot.getRewardName());
                l.onAdClose();
            }
        }, VIDEO_LENGTH_MS);
    }
}
