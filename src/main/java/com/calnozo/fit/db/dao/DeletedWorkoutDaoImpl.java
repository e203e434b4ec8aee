/*
 * Keeps two single-column tables of string ids, deleted_my_workout_course and
 * deleted_my_workout_training_camp, through a RoomDatabase. Each insert method runs its adapter
 * inside its own transaction and replaces any row that clashes on a unique key. Each getAll method
 * reads every row of its table into a new list sorted by id.
 */
package com.calnozo.fit.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.model.DeletedMyWorkoutCourse;
import com.calnozo.fit.entity.model.DeletedMyWorkoutTrainingCamp;

import java.util.ArrayList;
import java.util.List;

public class DeletedWorkoutDaoImpl implements DeletedWorkoutDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDeletedMyWorkoutCourse;

  private final EntityInsertionAdapter __insertionAdapterOfDeletedMyWorkoutTrainingCamp;

  /**
   * Binds the id as the only argument of a DELETE keyed on id. A null id binds SQL NULL, and since
   * id = NULL matches nothing, such an entity would delete no row.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeletedMyWorkoutCourse;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeletedMyWorkoutTrainingCamp;

  public DeletedWorkoutDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfDeletedMyWorkoutCourse = new EntityInsertionAdapter<DeletedMyWorkoutCourse>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `deleted_my_workout_course`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedMyWorkoutCourse value) {
        // A null id is bound as SQL NULL instead of being passed to bindString, which rejects
        // null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__insertionAdapterOfDeletedMyWorkoutTrainingCamp = new EntityInsertionAdapter<DeletedMyWorkoutTrainingCamp>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `deleted_my_workout_training_camp`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedMyWorkoutTrainingCamp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__deletionAdapterOfDeletedMyWorkoutCourse = new EntityDeletionOrUpdateAdapter<DeletedMyWorkoutCourse>(database) {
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
    this.__deletionAdapterOfDeletedMyWorkoutTrainingCamp = new EntityDeletionOrUpdateAdapter<DeletedMyWorkoutTrainingCamp>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `deleted_my_workout_training_camp` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeletedMyWorkoutTrainingCamp value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insertCourse(DeletedMyWorkoutCourse course) {
    // The single insert commits on endTransaction only after setTransactionSuccessful has run. An
    // exception from the adapter leaves the transaction unmarked, so it is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeletedMyWorkoutCourse.insert(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCamp(DeletedMyWorkoutTrainingCamp camp) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeletedMyWorkoutTrainingCamp.insert(camp);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeletedMyWorkoutCourse> getAllCourses() {
    final String _sql = "SELECT * FROM deleted_my_workout_course ORDER BY `id` ASC";
    // The query has no arguments, so the pooled query is acquired with zero slots. It goes back to
    // the pool in the finally block together with the closed cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Capacity is preset from the row count. An empty table yields an empty list, never null.
      final List<DeletedMyWorkoutCourse> _result = new ArrayList<DeletedMyWorkoutCourse>(_cursor.getCount());
      // moveToNext starts from the position before the first row and visits every row once, in
      // ORDER BY order.
      while(_cursor.moveToNext()) {
        final DeletedMyWorkoutCourse _item;
        _item = new DeletedMyWorkoutCourse();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeletedMyWorkoutTrainingCamp> getAllCamps() {
    final String _sql = "SELECT * FROM deleted_my_workout_training_camp ORDER BY `id` ASC";
    // Same shape as getAllCourses but on the training-camp table: a zero-argument pooled query,
    // each row mapped to a new object that holds only its id, and the cursor and query released in
    // finally even if mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final List<DeletedMyWorkoutTrainingCamp> _result = new ArrayList<DeletedMyWorkoutTrainingCamp>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeletedMyWorkoutTrainingCamp _item;
        _item = new DeletedMyWorkoutTrainingCamp();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
