/*
 * Parses int and float text without throwing: null, blank or malformed input yields 0, so "12"
 * gives 12 and "12x" gives 0.
 */
package com.calnozo.fit.utils;

public class SafeParser {

    public static int parseInt(String k) {
        int v = 0;
        if (!StringUtils.isBlank(k)) {
            try {
                v = Integer.parseInt(k);
            } catch (NumberFormatException e) {
                // 异常，返回0
            }
        }
        return v;
    }


    public static float parseFloat(String k) {
        float v = 0;
        if (!StringUtils.isBlank(k)) {
            try {
                v = Float.parseFloat(k);
            } catch (NumberFormatException e) {
                // 异常，返回0
            }
        }
        return v;
    }

}
