package com.calnozo.fit.utils;

import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /**
     * Reads the system 12/24-hour setting. A missing value counts as 12-hour.
     */
    public static boolean is24HourFormat(Context context) {
        return "24".equals(Settings.System.getString(context.getContentResolver(), "time_12_24"));
    }

    /**
     * Uses today's date with the given hour and minute. Hour 14, min 5 gives "14:05", or "02:05
     * PM" under an English 12-hour setting.
     */
    public static String formatTime(Context context, int hour, int min) {
        boolean is24HourFormat = is24HourFormat(context);
        String pattern = is24HourFormat ? "HH:mm" : "hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        return sdf.format(cal.getTime());
    }

    /**
     * 返回两个时间之间天数的差值
     *
     * @param millisA The first moment in time, measured in milliseconds.
     * @param millisB The second moment in time, measured in milliseconds.
     * @return the number of days between the two given moments
     */
    public static int daysBetweenMillis(long millisA, long millisB) {
        // Signed, B minus A. Every year counts as 365 days: day 360 of one year to day 5 of the
        // next gives 365 + 5 - 360 = 10.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(millisA);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(millisB);

        return calendar2.get(Calendar.YEAR) * 365 - calendar1.get(Calendar.YEAR) * 365
                + calendar2.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 返回两个时间之间天数的差值
     *
     * @param dateA The first date
     * @param dateB The second date
     * @return the number of days between the two given moments
     */
    public static int daysBetweenDates(Date dateA, Date dateB) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(dateA);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dateB);

        int beginDay = calendar1.get(Calendar.DAY_OF_YEAR);
        int endDay = calendar2.get(Calendar.DAY_OF_YEAR);
        int beginYear = calendar1.get(Calendar.YEAR);
        int endYear = calendar2.get(Calendar.YEAR);
        // Adds the real length of each year from beginYear up to, but not including, endYear. Day
        // 360 of 2019 to day 5 of 2020 gives 365 + 5 - 360 = 10. When dateB's year is earlier, the
        // loop does not run and only the day-of-year difference is returned.
        if (beginYear != endYear) {
            int diffDay = 0;
            for (int i = beginYear; i < endYear; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    diffDay += 366;  // 闰年
                } else {
                    diffDay += 365;
                }
            }
            return diffDay + endDay - beginDay;
        } else {
            return endDay - beginDay;
        }
    }

    /**
     * Local midnight of today, in the default time zone.
     */
    public static long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, 0);//时
        cal.set(Calendar.MINUTE, 0);//分
        cal.set(Calendar.SECOND, 0);//秒
        cal.set(Calendar.MILLISECOND, 0);//毫秒

        return cal.getTimeInMillis();
    }

    /**
     * Midnight at the start of this week's Sunday, in the default time zone.
     */
    public static long getWeekStartMillis() {

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        cal.set(Calendar.HOUR_OF_DAY, 0);//时
        cal.set(Calendar.MINUTE, 0);//分
        cal.set(Calendar.SECOND, 0);//秒
        cal.set(Calendar.MILLISECOND, 0);//毫秒

        return cal.getTimeInMillis();
    }

    /**
     * 是否在同一星期
     */
    public static boolean isSameWeek(long millisA, long millisB) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        Date date1 = new Date(millisA);
        Date date2 = new Date(millisB);

        calendar1.setTime(date1);
        calendar2.setTime(date2);

        // Less than eight days apart and same WEEK_OF_YEAR, numbered by the default locale's week
        // rules. A week number only repeats about a year later, so the two checks pick one week.
        boolean isNear = Math.abs(millisA - millisB) < 8L * 24 * 60 * 60 * 1000;
        int week1 = calendar2.get(Calendar.WEEK_OF_YEAR);
        int week2 = calendar1.get(Calendar.WEEK_OF_YEAR);
        return isNear && (week1 == week2);
    }


    /**
     * True when both dates fall on the same calendar day.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        return dayDifference(date1, date2) == 0;
    }

    /**
     * 返回两个日期之间的天数的差值
     */
    public static long dayDifference(Date date1, Date date2) {
        // Both dates are moved to midnight first, so only calendar days count. The result is
        // absolute, so argument order does not matter.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar1.set(Calendar.HOUR_OF_DAY, calendar1.getMinimum(Calendar.HOUR_OF_DAY));
        calendar1.set(Calendar.MINUTE, calendar1.getMinimum(Calendar.MINUTE));
        calendar1.set(Calendar.SECOND, calendar1.getMinimum(Calendar.SECOND));
        calendar1.set(Calendar.MILLISECOND, calendar1.getMinimum(Calendar.MILLISECOND));

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        // calendar1's minima are used here too; each field's minimum is the same for both
        // calendars.
        calendar2.set(Calendar.HOUR_OF_DAY, calendar1.getMinimum(Calendar.HOUR_OF_DAY));
        calendar2.set(Calendar.MINUTE, calendar1.getMinimum(Calendar.MINUTE));
        calendar2.set(Calendar.SECOND, calendar1.getMinimum(Calendar.SECOND));
        calendar2.set(Calendar.MILLISECOND, calendar1.getMinimum(Calendar.MILLISECOND));

        long diffInMillisec = calendar2.getTime().getTime() - calendar1.getTime().getTime();

        // Whole days, rounded so that a daylight-saving hour does not change the count.
        return Math.abs(Math.round(diffInMillisec / (double) (24 * 60 * 60 * 1000)));
    }

}
