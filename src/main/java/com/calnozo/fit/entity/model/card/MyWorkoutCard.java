/*
 * Carries no data and only marks a MY_WORKOUT slot (6).
 */
package com.calnozo.fit.entity.model.card;

public class MyWorkoutCard extends BaseCard {
    @Override
    public int getViewType() {
        return ViewType.MY_WORKOUT;
    }
}
