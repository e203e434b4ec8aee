/*
 * A TrainingCampCard whose type is always PLAN_ITEM (4), so setViewType has no effect on it.
 */
package com.calnozo.fit.entity.model.card;

public class PlanItemCard extends TrainingCampCard {

    @Override
    public int getViewType() {
        return ViewType.PLAN_ITEM;
    }
}
