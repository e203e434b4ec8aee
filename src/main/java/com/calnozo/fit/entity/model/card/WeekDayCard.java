/*
 * Selectable weekday entry holding a display name and a checked flag, reported as TYPE_WEEKDAY
 * (21). The flag changes only through setCheck.
 */
package com.calnozo.fit.entity.model.card;

public class WeekDayCard extends BaseCard{
    private String mWeekdayName;
    private boolean mIsCheck;

    public String getWeekdayName() {
        return mWeekdayName;
    }

    public void setWeekdayName(String weekdayName) {
        mWeekdayName = weekdayName;
    }

    public boolean isCheck() {
        return mIsCheck;
    }

    public void setCheck(boolean check) {
        mIsCheck = check;
    }

    @Override
    public int getViewType() {
        return ViewType.TYPE_WEEKDAY;
    }
}
