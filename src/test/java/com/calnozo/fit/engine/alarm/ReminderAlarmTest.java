/*
 * Checks the reminder alarm round trip under Robolectric. AlarmScheduler must register an alarm at
 * the Reminder's next alarm time, and cancelReminderAlarm must remove it. When the alarm's
 * PendingIntent is sent while DataService is running, a notification must appear under the
 * reminder's id. That notification's tap intent is then checked for its action, package and type
 * extra.
 */
package com.calnozo.fit.engine.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calnozo.fit.engine.service.DataService;
import com.calnozo.fit.entity.model.Reminder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** A reminder's alarm: set, cancelled, and when it goes off, DataService shows the notification. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    /**
     * Prefix of the expected intent actions and the explicit package those intents must carry.
     */
    private static final String PKG = "absworkout.gymworkout.butt.fitness.exercises.loseweight";

    @Test
    public void alarmIsSetCancelledAndFiresTheReminderNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Calendar in1Hour = Calendar.getInstance();
        in1Hour.add(Calendar.HOUR_OF_DAY, 1);
        // Set an hour ahead so the next alarm time lies in the future.
        Reminder reminder = new Reminder(in1Hour);

        AlarmScheduler.setReminderAlarm(app, reminder);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger time must match getNextAlarmTime exactly.
        assertEquals(reminder.getNextAlarmTime(), alarm.triggerAtTime);
        // the system cancels the alarm whose intent filter-equals the one cancelAlarm builds
        assertTrue(shadowOf(alarm.operation).getSavedIntent()
                .filterEquals(new Intent(PKG + ".action.reminder.alarm").setPackage(PKG)));
        AlarmScheduler.cancelReminderAlarm(app, reminder);
        // Null means no alarm is left scheduled.
        assertNull("cancelled", alarms.getNextScheduledAlarm());

        // Scheduled again so there is a live PendingIntent to fire.
        AlarmScheduler.setReminderAlarm(app, reminder);
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        // Started before the send so the service is running when the alarm's intent is delivered.
        ServiceController<DataService> service = Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        operation.send();
        // Delivers the work the send queued on the main looper before the notification is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(reminder.getId());
        assertNotNull(notification);
        // its tap goes to NotificationReceiver as a reminder click
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PKG + ".action.notification.click", click.getAction());
        assertEquals(PKG, click.getPackage());
        assertEquals("reminder", click.getStringExtra("type"));
        // Destroys the service so it does not carry over into other tests.
        service.destroy();
    }
}
