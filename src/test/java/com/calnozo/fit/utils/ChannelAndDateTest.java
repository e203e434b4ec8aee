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
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndDateTest {

    @Test
    public void anUnsignedPackageTakesTheChannelFromTheRawUidFile() {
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
        assertEquals(10, DateUtils.daysBetweenDates(end2019.getTime(), start2020.getTime()));
        assertEquals(362, DateUtils.daysBetweenDates(start2020.getTime(), start2021.getTime()));
    }

    @Test
    public void weekStartsOnSundayMidnight() {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(DateUtils.getWeekStartMillis());
        assertEquals(Calendar.SUNDAY, start.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
        assertTrue(DateUtils.isSameWeek(DateUtils.getWeekStartMillis(), DateUtils.getTodayStartMillis()));
    }
}
