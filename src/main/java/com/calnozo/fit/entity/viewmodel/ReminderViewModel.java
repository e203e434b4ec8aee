/*
 * Gets the repository's observed query lazily on the first getReminders(), then keeps returning
 * that same LiveData.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.model.Reminder;

import java.util.List;

/**
 * All reminders in creation order, updated whenever the reminder table changes. The list is never
 * null (empty when there are none).
 */
public class ReminderViewModel extends ViewModel {

    private LiveData<List<Reminder>> reminders;

    public LiveData<List<Reminder>> getReminders() {
        // Later calls return the cached LiveData instead of opening another query, so the screen
        // can observe it again after a configuration change.
        if (reminders == null) {
            reminders = WorkoutRepository.getInstance().observeReminders();
        }
        return reminders;
    }
}
