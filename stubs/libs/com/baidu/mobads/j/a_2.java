// Stand-in for the Baidu ads SDK's reward video ad (obfuscated names as the app uses them): a() loads,
// c() tells whether it is ready, b() shows. The ad SDK is not rebuilt: no ad server is asked. A load
// with an ad place id and an app id set through AdView.a is cached (listener c()); otherwise the
// listener gets a(reason). A shown ad reports a() show, then after the video's length e() complete and
// a(float) close with the played seconds. Callbacks come on the main looper.
package com.baidu.mobads.j;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.AdView;

public class a_2 {

    static final long VIDEO_LENGTH_MS = 15000;

    private final Context context;
    private final String adPlaceId;
    private final b listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public a_2(Context context, String adPlaceId, b listener) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /**
     * Loads the ad.
     */
    public void a() {
        final String reason;
        if (TextUtils.isEmpty(AdView.appSid())) {
            reason = "app id is not set";
        } else if (TextUtils.isEmpty(adPlaceId)) {
            reason = "ad place id is empty";
        } else {
            reason = null;
        }
        main.post(() -> {
            if (reason != null) {
                listener.a(reason);
            } else {
                ready = true;
                listener.c();
            }
        });
    }

    /**
     * Shows the loaded ad once.
     */
    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        main.post(listener::a);
        main.postDelayed(() -> {
            listener.e();
            listener.a(VIDEO_LENGTH_MS / 1000f);
        }, VIDEO_LENGTH_MS);
    }

    /**
     * Whether a loaded ad is ready to show.
     */
    public boolean c() {
        return ready;
    }

    /**
     * The reward video listener.
     */
    public interface b {
        /** The ad is shown. */
        void a();

        /** The ad is clicked. */
        void b();

        /** The ad is closed, with the played time in seconds. */
        void a(float playedSeconds);

        /** The load failed. */
        void a(String reason);

        /** The video is downloaded and ready. */
        void c();

        /** The video download failed. */
        void d();

        /** The video played to the end. */
        void e();
    }
}
