/*
 * Persists NextReminder records in the next_reminder table through a RoomDatabase. insert and
 * delete each run one statement in their own transaction, and insert replaces any row that clashes
 * on a key. getById reads back at most one row and rebuilds the object from all five columns.
 */
package com.calnozo.fit.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.model.NextReminder;

public class NextReminderDaoImpl implements NextReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNextReminder;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNextReminder;

  public NextReminderDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfNextReminder = new EntityInsertionAdapter<NextReminder>(database) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: 1 id, 2 create_time, 3
        // differ_date_cnt, 4 hour, 5 minute. Adding a column means changing the SQL and bind
        // together.
        return "INSERT OR REPLACE INTO `next_reminder`(`id`,`create_time`,`differ_date_cnt`,`hour`,`minute`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NextReminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // The int fields are widened to long by bindLong and read back with getInt in getById.
        // create_time is handled as a long on both the write and the read side.
        stmt.bindLong(2, value.getCreateTime());
        stmt.bindLong(3, value.getDifferDateCnt());
        stmt.bindLong(4, value.getHour());
        stmt.bindLong(5, value.getMinute());
      }
    };
    this.__deletionAdapterOfNextReminder = new EntityDeletionOrUpdateAdapter<NextReminder>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `next_reminder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NextReminder value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(NextReminder reminder) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNextReminder.insert(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NextReminder reminder) {
    __db.beginTransaction();
    try {
      // handle binds only the id, so the other fields of the passed object play no part. A
      // reminder whose id matches no row changes nothing, and the transaction still commits.
      __deletionAdapterOfNextReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NextReminder getById(String id) {
    final String _sql = "SELECT * FROM next_reminder where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL. Because id = NULL is never true in SQL, the lookup then finds no
    // row and returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfDifferDateCnt = _cursor.getColumnIndexOrThrow("differ_date_cnt");
      final int _cursorIndexOfHour = _cursor.getColumnIndexOrThrow("hour");
      final int _cursorIndexOfMinute = _cursor.getColumnIndexOrThrow("minute");
      final NextReminder _result;
      // Only the first row is mapped. No row gives null, so callers must check before use.
      if(_cursor.moveToFirst()) {
        _result = new NextReminder();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final int _tmpDifferDateCnt;
        _tmpDifferDateCnt = _cursor.getInt(_cursorIndexOfDifferDateCnt);
        _result.setDifferDateCnt(_tmpDifferDateCnt);
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        _result.setHour(_tmpHour);
        final int _tmpMinute;
        _tmpMinute = _cursor.getInt(_cursorIndexOfMinute);
        _result.setMinute(_tmpMinute);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when
      // getColumnIndexOrThrow fails for a missing column.
      _cursor.close();
      _statement.release();
    }
  }
}
