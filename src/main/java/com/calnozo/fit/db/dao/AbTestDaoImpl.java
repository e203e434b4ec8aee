/*
 * Stores and observes AbTestData rows in the abtest_server_db table through a RoomDatabase. insert
 * writes one row inside its own transaction. A row that clashes with an existing one on a unique
 * key replaces it. getLiveByProductId returns a LiveData that re-runs its query whenever the table
 * is reported invalidated, so a later insert for the same product pushes a fresh value to
 * observers.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.calnozo.fit.entity.abtest.AbTestData;

import java.util.Set;

public class AbTestDaoImpl implements AbTestDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert. It binds product_id first and
   * response second, and stores a null response as SQL NULL.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAbTestData;

  public AbTestDaoImpl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfAbTestData = new EntityInsertionAdapter<AbTestData>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `abtest_server_db`(`product_id`,`response`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AbTestData value) {
        stmt.bindLong(1, value.getProductId());
        if (value.getResponse() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResponse());
        }
      }
    };
  }

  @Override
  public void insert(AbTestData data) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // write back; otherwise endTransaction commits.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAbTestData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<AbTestData> getLiveByProductId(int productId) {
    // Taken from Room's shared query pool with one argument slot and bound here, outside compute,
    // so every recompute queries the same productId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM abtest_server_db where product_id = ?", 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    return new ComputableLiveData<AbTestData>() {
      private Observer _observer;

      @Override
      protected AbTestData compute() {
        // The observer is created on the first compute and registered only once. The registration
        // is weak, so this field is what keeps the observer reachable while the LiveData lives.
        // Any change to abtest_server_db calls invalidate, which schedules compute again.
        if (_observer == null) {
          _observer = new Observer("abtest_server_db") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("product_id");
          final int _cursorIndexOfResponse = _cursor.getColumnIndexOrThrow("response");
          final AbTestData _result;
          // Only the first matching row is read; with no match the LiveData emits null rather than
          // an empty object.
          if(_cursor.moveToFirst()) {
            _result = new AbTestData();
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            _result.setProductId(_tmpProductId);
            final String _tmpResponse;
            _tmpResponse = _cursor.getString(_cursorIndexOfResponse);
            _result.setResponse(_tmpResponse);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every recompute, so it is released only when this object is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
