/*
 * Schedules and cancels broadcast alarms through AlarmManager. Each alarm is a PendingIntent for
 * an action limited to this app's package. The request code and action identify it, so cancelling
 * must rebuild the same pair; extras take no part in the match, and FLAG_UPDATE_CURRENT replaces
 * them. A SecurityException from the alarm service is logged instead of thrown.
 */
package com.calnozo.fit.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.AlarmManagerCompat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.model.NextReminder;
import com.calnozo.fit.entity.model.Reminder;

public class AlarmScheduler {

    /**
     * Scheduling again with the same alarmId and action replaces the earlier repeating alarm,
     * since the PendingIntent matches.
     */
    public static void setRepeatingAlarm(Context context, int alarmId, long triggerAtMillis, long intervalMillis, String actionString) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(actionString);
        intent.setPackage(SportApp.getInstance().getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, sender);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void cancelAlarm(Context context, int alarmId, String actionString) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(actionString);
        intent.setPackage(SportApp.getInstance().getPackageName());
        // Builds an intent equal to the scheduled one so the lookup returns the same PendingIntent
        // to cancel.
        PendingIntent pi = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            alarmManager.cancel(pi);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void setReminderAlarm(Context context, Reminder reminder) {
        // Using the reminder id as the request code gives each reminder its own alarm; setting it
        // again moves that reminder's alarm.
        int requestCode = reminder.getId();
        long triggerAtMills = reminder.getNextAlarmTime();

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("absworkout.gymworkout.butt.fitness.exercises.loseweight.action.reminder.alarm");
        intent.setPackage(SportApp.getInstance().getPackageName());
        intent.putExtra("id", reminder.getId());
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            // Exact one-shot wake-up at the reminder's next time, so each later occurrence has to
            // be scheduled again.
            AlarmManagerCompat.setExact(alarm, AlarmManager.RTC_WAKEUP, triggerAtMills, sender);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static void cancelReminderAlarm(Context context, Reminder reminder) {
        // Same action and id as setReminderAlarm, so it cancels exactly that reminder's alarm.
        cancelAlarm(context, reminder.getId(), "absworkout.gymworkout.butt.fitness.exercises.loseweight.action.reminder.alarm");
    }

    public static void setNextReminderAlarm(Context context, NextReminder reminder, boolean isNew) {
        reminder.getId();
        // isNew is passed on to decide how the next trigger time is computed.
        long triggerAtMills = reminder.getNextAlarmTime(isNew);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("absworkout.gymworkout.butt.fitness.exercises.loseweight.action.next.reminder.alarm");
        intent.setPackage(SportApp.getInstance().getPackageName());
        intent.putExtra("id", reminder.getId());
        intent.putExtra("create_time", reminder.getCreateTime());
        // Fixed request code 1 means there is only one next-reminder alarm, and each call replaces
        // it along with its id and create_time extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            AlarmManagerCompat.setExact(alarm, AlarmManager.RTC_WAKEUP, triggerAtMills, sender);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
