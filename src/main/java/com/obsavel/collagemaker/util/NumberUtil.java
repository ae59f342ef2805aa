/*
 * Rounds a double through BigDecimal to a given scale and rounding mode, and accepts strings made
 * of an optional minus sign followed only by digits. "+5" and "1.0" are rejected.
 */
package com.obsavel.collagemaker.util;

import java.math.BigDecimal;

public class NumberUtil {
    public static double roundDouble(double db, int scaleSize, int roundingMode) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 is really 2.67499… and
        // rounds to 2.67 at scale 2, even with HALF_UP.
        BigDecimal bg = new BigDecimal(db);
        return bg.setScale(scaleSize, roundingMode).doubleValue();
    }

    public static boolean isInteger(String value) {
        if (value == null || value.equals("")) {
            return false;
        }
        return value.matches("^-?\\d+$");
    }
}
