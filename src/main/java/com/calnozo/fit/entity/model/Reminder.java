/*
 * Holds one stored reminder and works out its next firing from a minute-of-day time and a
 * seven-bit weekday mask. The Calendar constructor builds a fresh reminder with a process-unique
 * id, while the setters fill rows read back from storage. getNextAlarmTime() walks forward a day
 * at a time from today until a masked day's time lies after now. getStatisticString() flattens the
 * same fields for reporting.
 */
package com.calnozo.fit.entity.model;

import java.util.Calendar;
import java.util.Locale;

/**
 * A daily workout reminder (table `reminder`). time holds the minute of the day (hour * 60 +
 * minute); repeat is a weekday mask, bit (Calendar.DAY_OF_WEEK - 1), so Sunday is bit 0.
 */
public class Reminder {

    /**
     * All seven weekday bits, Sunday through Saturday.
     */
    private static final int ALL_DAYS = 0x7f;

    /**
     * Shared across instances and starting at 0 each process. setId() never raises it, so ids
     * loaded from storage are not taken into account.
     */
    private static int lastId;

    private long mCreateTime;

    private int mId;

    private boolean mEnable;

    private int mTime;

    private int mRepeat;

    /**
     * Only the list screen uses it; it is not stored.
     */
    private boolean mSelected;

    public Reminder() {
    }

    /**
     * A new reminder at the calendar's time, on and repeated every day. The id is taken from the
     * creation second and kept above the last one given out, so two reminders never share an id.
     */
    public Reminder(Calendar calendar) {
        mCreateTime = calendar.getTimeInMillis();
        mId = nextId(mCreateTime);
        mEnable = true;
        mRepeat = ALL_DAYS;
        setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    private static synchronized int nextId(long createTime) {
        // Two reminders created in the same second, say second 1000, get ids 1000 and then 1001.
        // synchronized stops concurrent calls from taking the same id.
        int id = (int) (createTime / 1000);
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getTime() {
        return mTime;
    }

    public void setTime(int time) {
        mTime = time;
    }

    public void setTime(int hour, int minute) {
        // E.g. 7:30 is stored as 450, and getHour() and getMinute() split it back into 7 and 30.
        mTime = hour * 60 + minute;
    }

    public int getHour() {
        return mTime / 60;
    }

    public int getMinute() {
        return mTime % 60;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    /**
     * @param calDay Calendar.SUNDAY … Calendar.SATURDAY
     */
    public boolean isDayOfWeekEnable(int calDay) {
        // Calendar.SUNDAY is 1, so Sunday tests bit 0 and Saturday (7) tests bit 6. A repeat of
        // 0x3e, shown as 0111110, means Monday to Friday.
        return (mRepeat & (1 << (calDay - 1))) != 0;
    }

    public void setDayOfWeek(int calDay, boolean enable) {
        if (enable) {
            mRepeat |= 1 << (calDay - 1);
        } else {
            mRepeat &= ~(1 << (calDay - 1));
        }
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * The first time after now at hour:minute on a day whose bit is set in repeat. With no day set
     * there is none, and Long.MAX_VALUE is returned.
     */
    public long getNextAlarmTime() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, getHour());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Eight tries cover today plus the next seven days. So when today's time has already
        // passed, the same weekday is still reached a week later.
        for (int i = 0; i <= 7; i++) {
            // Both tests are needed, because today can match the mask while its time is already
            // gone.
            if (calendar.getTimeInMillis() > now && isDayOfWeekEnable(calendar.get(Calendar.DAY_OF_WEEK))) {
                return calendar.getTimeInMillis();
            }
            // Adding a day keeps the set hour and minute across month ends.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Long.MAX_VALUE;
    }

    /**
     * "HH:mm,on,days" with days as seven 0/1 flags from Sunday, e.g. "07:30,1,0111110".
     */
    public String getStatisticString() {
        StringBuilder days = new StringBuilder();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            days.append(isDayOfWeekEnable(day) ? '1' : '0');
        }
        // Locale.US keeps the digits ASCII whatever the device language.
        return String.format(Locale.US, "%02d:%02d,%d,%s", getHour(), getMinute(), mEnable ? 1 : 0, days);
    }
}
