// Stand-in for the Pangle ad SDK's splash ad object (package-private). Its view is a plain full-size
// view with a skip button: on attach it reports onAdShow and counts down; the end of the countdown
// gives onAdTimeOver, the skip button onAdSkip, a tap on the ad onAdClicked.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

final class SplashAdImpl implements TTSplashAd {

    static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    static final long SHOW_TIME_MS = 5000;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private FrameLayout splashView;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean finished;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            finished = true;
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    SplashAdImpl(Context context) {
        this.context = context;
    }

    @Override
    public View getSplashView() {
        if (splashView == null) {
            splashView = new FrameLayout(context);
            splashView.setBackgroundColor(Color.WHITE);
            splashView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE);
                }
            });
            TextView skip = new TextView(context);
            skip.setText("跳过");
            skip.setOnClickListener(v -> {
                if (finished) {
                    return;
                }
                finished = true;
                main.removeCallbacks(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            });
            splashView.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shown) {
                        return;
                    }
                    shown = true;
                    if (listener != null) {
                        listener.onAdShow(v, INTERACTION_TYPE_LANDING_PAGE);
                    }
                    main.postDelayed(timeOver, SHOW_TIME_MS);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return splashView;
    }

    @Override
    public int getInteractionType() {
        // The type is fixed at landing page here; the SDK reports each ad's own type, which can be
        // a download.
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is ignored here; for a download-type splash ad, the SDK reports the download's
     * progress to it.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        // A landing-page ad has no download to report.
    }
}
