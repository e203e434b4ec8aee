/*
 * Wraps one Reminder given to the constructor; it cannot be replaced afterwards, and a null is
 * stored unchanged.
 */
package com.calnozo.fit.entity.holder;

import com.calnozo.fit.entity.model.Reminder;

public class ReminderHolder {
    private Reminder reminder;

    public ReminderHolder(Reminder reminder) {
        this.reminder = reminder;
    }

    public Reminder getReminder() {
        return reminder;
    }
}
