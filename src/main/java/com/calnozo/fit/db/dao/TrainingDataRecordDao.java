/*
 * Declares insertion, inclusive time-range lookup and exact-time lookup for training data records.
 */
package com.calnozo.fit.db.dao;

import com.calnozo.fit.entity.model.TrainingDataRecord;

import java.util.List;

public interface TrainingDataRecordDao {

    void insertRecord(TrainingDataRecord record);

    List<TrainingDataRecord> getRecordsBetween(long startTime, long endTime);

    TrainingDataRecord getRecordByTime(long time);
}
