/*
 * Stores the fields of a one-shot reminder and works out its fire time with Calendar.
 * getNextAlarmTime() holds the only logic. It starts from now or from the stored creation time,
 * moves forward whole days, then pins the clock time with zero seconds.
 */
package com.calnozo.fit.entity.model;

import java.util.Calendar;

/**
 * A one-time "next workout" reminder (table `next_reminder`), keyed by the course id: fires
 * differDateCnt days after the day it was set, at hour:minute (24-hour).
 */
public class NextReminder {

    private String mId;

    private long mCreateTime;

    private int mDifferDateCnt;

    private int mHour;

    private int mMinute;

    /**
     * Stamps the creation time; the alarm and the notification id are taken from it.
     */
    public NextReminder() {
        mCreateTime = System.currentTimeMillis();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getDifferDateCnt() {
        return mDifferDateCnt;
    }

    public void setDifferDateCnt(int differDateCnt) {
        mDifferDateCnt = differDateCnt;
    }

    public int getHour() {
        return mHour;
    }

    public void setHour(int hour) {
        mHour = hour;
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinute(int minute) {
        mMinute = minute;
    }

    /**
     * hour:minute, differDateCnt days after today (isNew) or after the day the reminder was
     * created.
     */
    public long getNextAlarmTime(boolean isNew) {
        Calendar calendar = Calendar.getInstance();
        if (!isNew) {
            calendar.setTimeInMillis(mCreateTime);
        }
        // Calendar rolls the day over month and year ends, e.g. day 30 of a 31-day month plus 3
        // days gives day 2 of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, mDifferDateCnt);
        // The time is set after the day shift. So a reminder created at 22:00 with differDateCnt 1
        // and 07:30 fires at 07:30 the next morning. With differDateCnt 0 the result can already
        // lie in the past.
        calendar.set(Calendar.HOUR_OF_DAY, mHour);
        calendar.set(Calendar.MINUTE, mMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
