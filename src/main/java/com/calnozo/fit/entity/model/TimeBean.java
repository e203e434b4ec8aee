/*
 * Only stores what a picker sets. Nothing here checks the hour range or keeps isAm in step with
 * the label, so callers must set both together. Converting to a 24-hour value is left to the users
 * of the bean.
 */
package com.calnozo.fit.entity.model;

/**
 * A time of day on a 12-hour clock: hour 0-11 or 1-12 as picked, minute, and whether it is AM
 * with the matching label.
 */
public class TimeBean {
    private int hour;
    private int minute;
    private boolean isAm;
    private String amOrPmStr;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isAm() {
        return isAm;
    }

    public void setIsAm(boolean isAm) {
        this.isAm = isAm;
    }

    public String getAmOrPmStr() {
        return amOrPmStr;
    }

    public void setAmOrPmStr(String amOrPmStr) {
        this.amOrPmStr = amOrPmStr;
    }
}
