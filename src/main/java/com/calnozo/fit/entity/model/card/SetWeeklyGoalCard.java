/*
 * Holds no fields and only marks a SET_WEEKLY_GOAL slot (18).
 */
package com.calnozo.fit.entity.model.card;

public class SetWeeklyGoalCard extends BaseCard {
    @Override
    public int getViewType() {
        return ViewType.SET_WEEKLY_GOAL;
    }
}
