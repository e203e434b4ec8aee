/*
 * Checks the channel id read for the app package and the DateUtils helpers: day counts across year
 * ends, the start of the week, and same-week and same-day checks under a fixed locale and time
 * zone.
 */
package com.calnozo.fit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndDateTest {

    @Test
    public void anUnsignedPackageTakesTheChannelFromTheRawUidFile() {
        // The test package has no channel signature, so the id comes from the raw uid file; it is
        // read both as the string and as its int, and it is not a special channel.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("800", ChannelUtils.getChannelId(context));
        assertEquals(800, ChannelUtils.getChannelIdInt(context));
        assertFalse(ChannelUtils.isSpecialChannel(context));
    }

    @Test
    public void daysBetweenDatesCountsTheRealLengthOfEachYear() {
        Calendar end2019 = new GregorianCalendar(2019, Calendar.DECEMBER, 26);
        Calendar start2020 = new GregorianCalendar(2020, Calendar.JANUARY, 5);
        Calendar start2021 = new GregorianCalendar(2021, Calendar.JANUARY, 1);
        // Ten days span the year end; from the fifth of January to the next New Year, a leap
        // year's 366 days less four gives 362.
        assertEquals(10, DateUtils.daysBetweenDates(end2019.getTime(), start2020.getTime()));
        assertEquals(362, DateUtils.daysBetweenDates(start2020.getTime(), start2021.getTime()));
    }

    @Test
    public void weekStartsOnSundayMidnight() {
        // Calendar.getInstance uses the default zone and locale, so Sunday and hour 0 are checked
        // in local time.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateUtils.getWeekStartMillis());
        assertEquals(Calendar.SUNDAY, start.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertTrue(DateUtils.isSameWeek(DateUtils.getWeekStartMillis(), DateUtils.getTodayStartMillis()));
    }

    @Test
    public void weeksAndDaysFollowTheCalendarAcrossNewYearAndDaylightSaving() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // Locale and time zone are JVM-wide defaults, so both are restored in finally whatever the
        // asserts do.
        try {
            Locale.setDefault(Locale.US);
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // week 1 of 2025 and the week 1 of 2026 that starts in December 2025
            assertFalse(DateUtils.isSameWeek(noon(2025, Calendar.JANUARY, 2), noon(2025, Calendar.DECEMBER, 30)));
            // These two dates share one Sunday-to-Saturday week across the year end, while the
            // pair above has the same US week number but falls a year apart.
            assertTrue(DateUtils.isSameWeek(noon(2025, Calendar.DECEMBER, 29), noon(2026, Calendar.JANUARY, 2)));
            // the night of 8 March 2026 is an hour short
            assertFalse(DateUtils.isSameDay(new Date(noon(2026, Calendar.MARCH, 8)), new Date(noon(2026, Calendar.MARCH, 9))));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Noon keeps each time well clear of midnight, so a daylight-saving hour cannot move it into
     * another day; noon to noon across the short night is 23 hours, which is less than a full day.
     */
    private static long noon(int year, int month, int day) {
        return new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis();
    }
}
