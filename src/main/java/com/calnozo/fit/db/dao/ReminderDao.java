/*
 * Declares insert, delete and int-id lookup of Reminder records, plus reading all of them as a
 * list or as LiveData.
 */
package com.calnozo.fit.db.dao;

import android.arch.lifecycle.LiveData;

import com.calnozo.fit.entity.model.Reminder;

import java.util.List;

public interface ReminderDao {
  void insertReminder(Reminder reminder);

  void deleteReminder(Reminder reminder);

  List<Reminder> getAllReminders();

  LiveData<List<Reminder>> getAllRemindersLive();

  Reminder getReminderById(int reminderId);
}
