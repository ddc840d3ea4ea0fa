package com.zalveto.framework.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * dividend / divisor rounded half-up to scale decimals, e.g. (1, 3, 5) gives 0.33333.
     *
     * @throws NumberFormatException when the divisor is 0
     */
    public static double divideScaled(long dividend, long divisor, int scale) {
        if (divisor == 0) {
            throw new NumberFormatException("division by zero");
        }
        return BigDecimal.valueOf(dividend)
                .divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }
}
