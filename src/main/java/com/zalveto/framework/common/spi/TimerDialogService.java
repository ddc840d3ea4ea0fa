/*
 * Shows the timer's double-reward dialog over an activity and reports its dismissal to the given
 * listener.
 */
package com.zalveto.framework.common.spi;

import android.app.Activity;

import com.zalveto.framework.dialog.DialogDismissListener;

/**
 * The timer double-reward dialog.
 */
public interface TimerDialogService {
    void showTimerDoubleDialog(Activity activity, int which, DialogDismissListener dismissListener);
}
