// Stand-in for the Pangle ad SDK's ad loader (package-private; the app sees TTAdNative).
// A load fails with onError when the SDK is not initialised, has no app id, or the slot has no code id;
// otherwise it delivers the slot's ad count (1 to 3) of ads. Results come on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds every ad locally on the main looper instead of requesting ads from Pangle's ad server as
 * the real SDK does, so each load that passes the checks succeeds at once. The splash timeout
 * argument is ignored here, while the real loader reports a failure when the splash ad does not
 * arrive within that time.
 */
final class AdNativeLoader implements TTAdNative {

    static final int ERROR_SDK_NOT_READY = 4000;
    static final int ERROR_CODE_ID_EMPTY = 40004;
    private static final int MAX_ADS_PER_LOAD = 3;

    private final Context context;
    private final TTAdManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());

    AdNativeLoader(Context context, TTAdManager manager) {
        this.context = context;
        this.manager = manager;
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    /**
     * Posts the error and returns true when the slot cannot be loaded.
     */
    private boolean failed(AdSlot slot, ErrorSink sink) {
        String error = manager.readyError();
        final int code;
        if (error != null) {
            code = ERROR_SDK_NOT_READY;
        } else if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
            code = ERROR_CODE_ID_EMPTY;
            error = "code id is empty";
        } else {
            return false;
        }
        final String message = error;
        main.post(() -> sink.onError(code, message));
        return true;
    }

    private static int count(AdSlot slot) {
        return Math.max(1, Math.min(MAX_ADS_PER_LOAD, slot.getAdCount()));
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        if (failed(adSlot, listener::onError)) {
            return;
        }
        main.post(() -> {
            listener.onRewardVideoAdLoad(new RewardVideoAdImpl(adSlot));
            listener.onRewardVideoCached();
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, false);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener, true);
    }

    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener, final boolean video) {
        if (failed(adSlot, listener::onError)) {
            return;
        }
        main.post(() -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new NativeExpressAdImpl(context, adSlot, video));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        if (failed(adSlot, listener::onError)) {
            return;
        }
        main.post(() -> listener.onSplashAdLoad(new SplashAdImpl(context)));
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        if (failed(adSlot, listener::onError)) {
            return;
        }
        main.post(() -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new TTFeedAd() {
                });
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
