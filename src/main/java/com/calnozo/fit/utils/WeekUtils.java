/*
 * Converts Calendar's Sunday-first weekday numbers to Monday-first ones.
 */
package com.calnozo.fit.utils;

import java.util.Calendar;

public class WeekUtils {

    /**
     * Today's weekday, 1 = Monday ... 7 = Sunday.
     */
    public static int getDayOfWeek() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar has SUNDAY = 1 through SATURDAY = 7, so MONDAY (2) becomes 1 and SUNDAY becomes
        // 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }
}
