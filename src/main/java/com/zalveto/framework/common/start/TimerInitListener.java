package com.zalveto.framework.common.start;

/**
 * Told by TimerInitRequest whether to show the double-reward dialog: the day of the reward, or -1
 * for no dialog.
 */
public interface TimerInitListener {
    void showDialog(int day);
}
