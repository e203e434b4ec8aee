/*
 * Implements the training record store with Room's support classes. Inserts go through a prepared
 * INSERT OR REPLACE adapter inside a transaction, so a row that clashes with an existing key or
 * unique constraint replaces it instead of failing. Both reads bind their arguments to a pooled
 * RoomSQLiteQuery and map each cursor row by column name into a new TrainingDataRecord. They close
 * the cursor and release the query in finally.
 */
package com.calnozo.fit.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.model.DeletedMyWorkoutCourse;
import com.calnozo.fit.entity.model.TrainingDataRecord;

import java.util.ArrayList;
import java.util.List;

public class TrainingDataRecordDaoImpl implements TrainingDataRecordDao {
  private final RoomDatabase database;

  /**
   * Built once in the constructor and reused for every insert, so its placeholder order must stay
   * matched to the bind calls below.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public TrainingDataRecordDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<TrainingDataRecord>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `training_data_record`(`record_time`,`training_time`,`kcal`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrainingDataRecord value) {
        // Bind indices are 1-based and follow the column list: record_time is 1, training_time is
        // 2 and kcal is 3.
        stmt.bindLong(1, value.getRecordTime());
        stmt.bindLong(2, value.getTrainingTime());
        stmt.bindDouble(3, value.getKcal());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DeletedMyWorkoutCourse>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `deleted_my_workout_course` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedMyWorkoutCourse value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  /**
   * If insert throws, the transaction ends without being marked successful, so it is rolled back
   * and the exception reaches the caller.
   */
  @Override
  public void insertRecord(final TrainingDataRecord record) {
    // setTransactionSuccessful() is reached only when the insert returns normally.
    // endTransaction() in finally runs on every path.
    database.beginTransaction();
    try {
      insertionAdapter.insert(record);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<TrainingDataRecord> getRecordsBetween(long startTime, long endTime) {
    // Both bounds are inclusive. With startTime 100 and endTime 200, rows at 100, 150 and 200 are
    // returned and 201 is not. If startTime exceeds endTime, the result is empty.
    final String _sql = "SELECT * FROM training_data_record where record_time >= ? and record_time <= ?";
    // acquire is given the placeholder count, 2 here, and returns a pooled query object that
    // release in finally hands back, so it must not escape this method.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are resolved once before the loop; getColumnIndexOrThrow throws if a
      // column is absent rather than returning -1.
      final int _cursorIndexOfRecordTime = _cursor.getColumnIndexOrThrow("record_time");
      final int _cursorIndexOfTrainingTime = _cursor.getColumnIndexOrThrow("training_time");
      final int _cursorIndexOfKcal = _cursor.getColumnIndexOrThrow("kcal");
      // Presized to the row count; with no matching rows the loop never runs and an empty list,
      // not null, is returned.
      final List<TrainingDataRecord> _result = new ArrayList<TrainingDataRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrainingDataRecord _item;
        _item = new TrainingDataRecord();
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item.setRecordTime(_tmpRecordTime);
        final long _tmpTrainingTime;
        _tmpTrainingTime = _cursor.getLong(_cursorIndexOfTrainingTime);
        _item.setTrainingTime(_tmpTrainingTime);
        final float _tmpKcal;
        // kcal is read back with getFloat, so returned records hold it at float precision.
        _tmpKcal = _cursor.getFloat(_cursorIndexOfKcal);
        _item.setKcal(_tmpKcal);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TrainingDataRecord getRecordByTime(long time) {
    final String _sql = "SELECT * FROM training_data_record where record_time = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRecordTime = _cursor.getColumnIndexOrThrow("record_time");
      final int _cursorIndexOfTrainingTime = _cursor.getColumnIndexOrThrow("training_time");
      final int _cursorIndexOfKcal = _cursor.getColumnIndexOrThrow("kcal");
      final TrainingDataRecord _result;
      // Only the first matching row is mapped and any further rows with the same time are ignored.
      // With no match the method returns null, so callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new TrainingDataRecord();
        final long _tmpRecordTime;
        _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _result.setRecordTime(_tmpRecordTime);
        final long _tmpTrainingTime;
        _tmpTrainingTime = _cursor.getLong(_cursorIndexOfTrainingTime);
        _result.setTrainingTime(_tmpTrainingTime);
        final float _tmpKcal;
        _tmpKcal = _cursor.getFloat(_cursorIndexOfKcal);
        _result.setKcal(_tmpKcal);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
