/*
 * Holds the training data records for a weekly goal detail row, reported as WEEKLY_GOAL_DETAIL
 * (19).
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.TrainingDataRecord;

import java.util.List;

public class WeeklyGoalDetailCard extends BaseCard {
    private List<TrainingDataRecord> mTrainDataRecordList;

    /**
     * The list is set only here, since there is no setter, and the getter hands back that same
     * reference.
     */
    public WeeklyGoalDetailCard(List<TrainingDataRecord> trainDataRecordList) {
        mTrainDataRecordList = trainDataRecordList;
    }

    public List<TrainingDataRecord> getTrainDataRecordList(){
        return mTrainDataRecordList;
    }

    @Override
    public int getViewType() {
        return ViewType.WEEKLY_GOAL_DETAIL;
    }
}
