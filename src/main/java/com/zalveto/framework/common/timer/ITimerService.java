package com.zalveto.framework.common.timer;

/**
 * The reading timer, driven by TimerEvents from the pages (see NewsTimerUtil).
 */
public interface ITimerService {
    void handleTimerStatus(TimerEvent event);

    void initData();
}
