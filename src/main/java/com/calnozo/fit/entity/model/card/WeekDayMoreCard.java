/*
 * Extra entry reported as TYPE_WEEKDAY_MORE (22), with a label taken from resources.
 */
package com.calnozo.fit.entity.model.card;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.calnozo.fit.SportApp;

public class WeekDayMoreCard extends BaseCard {
    /**
     * Looks the label up in the app's string resources on every call instead of storing it.
     */
    public String getName() {
        return SportApp.getInstance().getString(R.string.more);
    }

    @Override
    public int getViewType() {
        return ViewType.TYPE_WEEKDAY_MORE;
    }

}
