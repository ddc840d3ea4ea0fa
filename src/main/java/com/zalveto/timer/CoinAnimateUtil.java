/*
 * Shows a floating "+N" coin label over the activity's content at the anchor's position. The label
 * rises 48dp while it fades out over one second, and is then removed. Only a golden-egg round
 * (completeType 2) calls the listener at the end, and only while the activity is not finishing.
 * Nothing happens for a null or finishing activity, a null anchor, or a missing content view.
 */
package com.zalveto.timer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Coins earned by a timer round: a "+N" label rises from the timer and fades out. For a golden-egg
 * round (completeType 2) the listener is told when the animation ends, with the round's extra.
 */
public class CoinAnimateUtil {

    /**
     * Same value as TimerView.CompleteType.TYPE_GOLD_EGGS.
     */
    private static final int TYPE_GOLD_EGGS = 2;
    private static final long DURATION = 1000;

    public interface AnimateEndListener {
        void end(String rewardId);
    }

    public static void animateCoins(Activity activity, int amount, View anchor, int completeType, String extra, AnimateEndListener listener) {
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        TextView coinView = new TextView(activity);
        coinView.setText(String.format("+%d金币", amount));
        coinView.setTextColor(Color.parseColor("#FFFF9F26"));
        coinView.setTextSize(16);
        coinView.setTypeface(Typeface.DEFAULT_BOLD);

        int[] anchorLocation = new int[2];
        int[] contentLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        content.getLocationInWindow(contentLocation);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each margin is the anchor's window position minus the content's, which puts the label's
        // top-left corner on the anchor's inside the content frame; for example, an anchor at
        // (300, 500) and content at (0, 80) give margins 300 and 420.
        params.leftMargin = anchorLocation[0] - contentLocation[0];
        params.topMargin = anchorLocation[1] - contentLocation[1];
        content.addView(coinView, params);

        // The value is negative so the label moves up; at density 3 it rises 144 pixels.
        float rise = -anchor.getResources().getDisplayMetrics().density * 48;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(coinView, "translationY", 0f, rise),
                ObjectAnimator.ofFloat(coinView, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The label is removed when the animation ends, so repeated rounds do not pile
                // views onto the content.
                content.removeView(coinView);
                if (completeType == TYPE_GOLD_EGGS && listener != null && !activity.isFinishing()) {
                    listener.end(extra);
                }
            }
        });
        set.start();
    }
}
