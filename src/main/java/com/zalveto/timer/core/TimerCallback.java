package com.zalveto.timer.core;

/**
 * What the timer view reports to its controller.
 */
public interface TimerCallback {
    /**
     * A full round has been counted.
     */
    void roundComplete();

    /**
     * The ring was touched or dragged.
     */
    void timerMove();

    void timerClick();
}
