// Stand-in for the Pangle ad SDK's express ad object (package-private). render() gives
// onRenderSuccess with the ad view; the view reports onAdShow when it is first attached and
// onAdClicked when tapped. A draw (video) ad plays while attached: onVideoLoad, onVideoAdStartPlay,
// progress each second, onVideoAdPaused on detach, onVideoAdContinuePlay on re-attach and
// onVideoAdComplete at the end.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class NativeExpressAdImpl implements TTNativeExpressAd {

    static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    /**
     * Every draw ad here plays for a fixed 15 seconds; in the SDK, each ad's video has its own
     * length.
     */
    static final long VIDEO_LENGTH_MS = 15000;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final Context context;
    private final AdSlot slot;
    private final boolean video;
    private final Handler main = new Handler(Looper.getMainLooper());

    private FrameLayout adView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private boolean canInterruptVideoPlay;
    private boolean shown;
    private boolean videoLoaded;
    private boolean playing;
    private boolean completed;
    private long position;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(VIDEO_LENGTH_MS, position + PROGRESS_INTERVAL_MS);
            if (videoListener != null) {
                videoListener.onProgressUpdate(position, VIDEO_LENGTH_MS);
            }
            if (position >= VIDEO_LENGTH_MS) {
                playing = false;
                completed = true;
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            } else {
                main.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    NativeExpressAdImpl(Context context, AdSlot slot, boolean video) {
        this.context = context;
        this.slot = slot;
        this.video = video;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        // The flag is only stored here, so a tap never pauses the video; in the SDK, this flag
        // decides whether a tap may interrupt playback.
        this.canInterruptVideoPlay = canInterrupt;
    }

    @Override
    public void render() {
        // Rendering always succeeds here, at the slot's requested size, so onRenderFail is never
        // called; the SDK can report onRenderFail instead.
        main.post(() -> {
            View view = getExpressAdView();
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            }
        });
    }

    @Override
    public View getExpressAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
            adView.setBackgroundColor(Color.BLACK);
            TextView label = new TextView(context);
            label.setText("广告");
            label.setTextColor(Color.WHITE);
            adView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
            adView.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE);
                }
            });
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onAttached(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onDetached();
                }
            });
        }
        return adView;
    }

    private void onAttached(View v) {
        if (!shown) {
            shown = true;
            if (interactionListener != null) {
                interactionListener.onAdShow(v, INTERACTION_TYPE_LANDING_PAGE);
            }
        }
        if (!video || completed || playing) {
            return;
        }
        playing = true;
        if (videoListener != null) {
            if (!videoLoaded) {
                videoListener.onVideoLoad();
            }
            if (position == 0) {
                videoListener.onVideoAdStartPlay();
            } else {
                videoListener.onVideoAdContinuePlay();
            }
        }
        videoLoaded = true;
        main.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    private void onDetached() {
        if (!playing) {
            return;
        }
        playing = false;
        main.removeCallbacks(tick);
        if (videoListener != null) {
            videoListener.onVideoAdPaused();
        }
    }
}
