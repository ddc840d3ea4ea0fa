package com.zalveto.home.dialog;

/**
 * Tap on the lucky bag dialog's double-gold button; receives the dialog's reward code and
 * activity id unchanged.
 */
public interface LuckBagListener {
    void onClickRewardButton(String rewardCode, String activityId);
}
