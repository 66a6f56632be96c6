package com.renvolio.vt.youlucky.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic through BigDecimal, so 0.1 + 0.2 gives 0.3 and not 0.30000000000000004.
 */
public class ArithUtil {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * Rounds half up to scale decimal places, e.g. round(2.345, 2) gives 2.35.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
