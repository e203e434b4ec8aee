/*
 * Maps Reminder objects to and from the reminder table through Room's runtime classes. Writes use
 * two statement adapters built once in the constructor. insertReminder binds all five fields into
 * an insert-or-replace, and deleteReminder binds only the id. Each write runs in its own
 * transaction on the shared RoomDatabase. Reads come in three forms: a LiveData list that
 * recomputes when the invalidation tracker reports the table changed, a one-shot list, and a
 * single reminder by id. All three build each Reminder from the same five columns.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.lifecycle.LiveData;
import android.database.Cursor;

import com.calnozo.fit.entity.model.Reminder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes the `reminder` table by hand. Every reader maps the same five columns, so a
 * column added to the insert needs a matching getter and setter in all three readers.
 */
public class ReminderDaoImpl implements ReminderDao {
  /**
   * Shared by every method. The adapters are created against it, and every query and transaction
   * goes through it.
   */
  private final RoomDatabase database;

  /**
   * Built once in the constructor and reused for every insertReminder call.
   */
  private final EntityInsertionAdapter insertionAdapter;

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  public ReminderDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Reminder>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert whose primary or unique key already exists overwrite that row
        // instead of failing. insertReminder therefore also updates an existing reminder.
        return "INSERT OR REPLACE INTO `reminder`(`create_time`,`id`,`enable`,`time`,`repeat`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Placeholder indexes are 1-based and follow the column list above: create_time, id,
        // enable, time, repeat. Reordering either side shifts values into the wrong columns.
        stmt.bindLong(1, value.getCreateTime());
        stmt.bindLong(2, value.getId());
        final int _tmp;
        // enable is stored as 1 or 0. The readers treat any nonzero value as true.
        _tmp = value.isEnable() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getTime());
        stmt.bindLong(5, value.getRepeat());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Reminder>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        // Only the id is bound, so the other fields of the passed Reminder do not affect which row
        // is deleted. An id with no row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertReminder(final Reminder reminder) {
    // setTransactionSuccessful() is reached only when the adapter call returns normally.
    // endTransaction() sits in finally, so it runs on every path, including a thrown exception.
    database.beginTransaction();
    try {
      // If insert throws, the transaction was never marked successful, so endTransaction rolls it
      // back before the exception leaves this method.
      insertionAdapter.insert(reminder);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteReminder(final Reminder reminder) {
    // The same bracket as insertReminder: setTransactionSuccessful() runs only after a successful
    // delete, and endTransaction() always runs.
    database.beginTransaction();
    try {
      // handle returns how many rows were deleted; that count is discarded here.
      deletionAdapter.handle(reminder);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * The returned LiveData reruns the query on a background thread whenever the reminder table is
   * invalidated while it has active observers.
   */
  @Override
  public LiveData<List<Reminder>> getAllRemindersLive() {
    // Ascending create_time keeps the list in creation order. Rows with equal create_time have no
    // defined order.
    final String _sql = "SELECT * FROM reminder ORDER BY create_time ASC";
    // The statement is built once here and reused on every recomputation below. That is why it is
    // released in finalize rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Reminder>>() {
      // Kept in a field because the tracker holds the observer only weakly. This reference keeps
      // it alive as long as the computable wrapper is reachable.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Reminder> compute() {
        // The observer is built and registered on the first computation only, so recomputations
        // never add a second observer for "reminder".
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("reminder") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the data stale, so compute runs again and a fresh list is delivered.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same statement is queried on every computation; it has no bound arguments, so
        // nothing needs rebinding.
        final Cursor _cursor = database.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // result, instead of returning -1.
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
          // Capacity comes from the row count. An empty table yields an empty list, not null.
          final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once and does not
          // run at all for an empty result.
          while(_cursor.moveToNext()) {
            final Reminder _item;
            _item = new Reminder();
            final long _tmpCreateTime;
            // create_time is the only column read as a long; id, enable, time and repeat are read
            // as int.
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final boolean _tmpEnable;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEnable);
            _tmpEnable = _tmp != 0;
            _item.setEnable(_tmpEnable);
            final int _tmpTime;
            _tmpTime = _cursor.getInt(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final int _tmpRepeat;
            _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
            _item.setRepeat(_tmpRepeat);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing hands the statement back to Room. This happens only when the wrapper is
        // finalized, since every recomputation until then reuses it.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs the query once, synchronously, on the calling thread.
   */
  @Override
  public List<Reminder> getAllReminders() {
    // Same query as the live version, but run once. The statement is not reused, so it is released
    // in finally.
    final String _sql = "SELECT * FROM reminder ORDER BY create_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Reminder _item;
        _item = new Reminder();
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp != 0;
        _item.setEnable(_tmpEnable);
        final int _tmpTime;
        _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        _item.setRepeat(_tmpRepeat);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement is released, after every row has been copied
      // into Reminder objects.
      _statement.release();
    }
  }

  @Override
  public Reminder getReminderById(final int id) {
    final String _sql = "SELECT * FROM reminder where id = ?";
    // The 1 is the count of bind arguments: the id fills index 1, the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEnable = _cursor.getColumnIndexOrThrow("enable");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRepeat = _cursor.getColumnIndexOrThrow("repeat");
      final Reminder _result;
      // Only the first row is mapped. An id with no row returns null.
      if(_cursor.moveToFirst()) {
        _result = new Reminder();
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final boolean _tmpEnable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnable);
        _tmpEnable = _tmp != 0;
        _result.setEnable(_tmpEnable);
        final int _tmpTime;
        _tmpTime = _cursor.getInt(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final int _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat);
        _result.setRepeat(_tmpRepeat);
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
