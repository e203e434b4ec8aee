/*
 * Formats a float with exactly two decimals under Locale.US; for example, 3f gives "3.00".
 */
package com.calnozo.fit.utils;

import java.util.Locale;

public class NumberUtils {

    /**
     * A price with two decimals, e.g. 9.99 or 41.99; always with a dot.
     */
    public static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
