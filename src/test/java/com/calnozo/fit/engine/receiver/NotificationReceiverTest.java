/*
 * Shows a reminder notification under id 7 through ReminderNotifier, sends its tap intent, and
 * idles the main looper so the broadcast reaches the receiver, which starts an activity. The test
 * then takes the next started activity from the shadow application and checks its class and its
 * key_entry extra. The default of 0 passed to getIntExtra means a missing extra fails the check.
 */
package com.calnozo.fit.engine.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calnozo.fit.engine.notification.ReminderNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping the reminder notification opens the app's start screen as a reminder entry (2). */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void reminderTapOpensStartActivityWithEntry2() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReminderNotifier.getInstance().showReminder(7);
        // The notification is looked up by the same id it was shown under.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7)
                .contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Null here, which would fail on the next line, means the tap started no activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.calnozo.fit.activity.StartActivity", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("key_entry", 0));
    }
}
