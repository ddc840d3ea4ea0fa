package com.zalveto.framework.common.spi;

import android.app.Activity;

/**
 * The reward video of the reading timer.
 */
public interface TimerAdService {
    void setActivity(Activity activity);

    void showReword(String rewardText);
}
