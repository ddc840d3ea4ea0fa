package com.zalveto.timer.core;

/**
 * Lifecycle the controller drives on the timer view.
 */
public interface TimerViewLife {
    void onStart();

    /**
     * fromPage is the content the caller resumes; the view does not resume for the content it
     * left with leavePage.
     */
    void onResume(String fromPage);

    void onPause();

    void onDestroy();

    /**
     * Shows the coins of a finished round. taskActType and payload describe the next round and
     * apply once the current completion animation has ended.
     */
    void showGold(int amount, String taskActType, String payload);
}
