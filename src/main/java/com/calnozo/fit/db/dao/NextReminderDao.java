/*
 * Declares insert, delete and lookup by string id of NextReminder records.
 */
package com.calnozo.fit.db.dao;

import com.calnozo.fit.entity.model.NextReminder;

public interface NextReminderDao {
  void insert(NextReminder reminder);

  void delete(NextReminder reminder);

  NextReminder getById(String id);
}
