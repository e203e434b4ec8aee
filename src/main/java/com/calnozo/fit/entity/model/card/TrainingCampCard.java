/*
 * Wraps a TrainingCamp with a top-pick flag and an optional view-type override. PlanItemCard
 * extends it and replaces getViewType.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.TrainingCamp;

public class TrainingCampCard extends BaseCard {
    private TrainingCamp mTrainingCamp;
    @ViewType
    private int mViewType = -1;
    private boolean isTopPick;

    public TrainingCamp getTrainingCamp() {
        return mTrainingCamp;
    }

    public void setTrainingCamp(TrainingCamp trainingCamp) {
        mTrainingCamp = trainingCamp;
    }

    public void setViewType(@ViewType int viewType) {
        mViewType = viewType;
    }

    @Override
    public int getViewType() {
        if (mViewType == -1) return ViewType.TRAINING_CAMP;
        return mViewType;
    }

    public boolean isTopPick() {
        return isTopPick;
    }

    public void setTopPick(boolean topPick) {
        isTopPick = topPick;
    }
}
