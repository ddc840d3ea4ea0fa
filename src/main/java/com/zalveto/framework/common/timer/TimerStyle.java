/*
 * Two int style codes, black and white, with a source-only IntDef so lint can check ints passed as
 * a style.
 */
package com.zalveto.framework.common.timer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TimerStyle {

    int TIMER_BLACK = 0x1;
    int TIMER_WHITE = 0X2;

    @IntDef({TIMER_BLACK, TIMER_WHITE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Style {

    }
}
