/*
 * Shows the workout reminder notification and records a statistics event for it. The constructor
 * runs once through the holder and creates the notification channel on Android O and later, and
 * showReminder posts to that channel through CHANNEL_ID. Each call picks a random message, fills a
 * custom layout, attaches a broadcast PendingIntent that carries the message, and posts the
 * notification under alarmId. It then reports the same message.
 */
package com.calnozo.fit.engine.notification;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

import java.util.Random;

public class ReminderNotifier {

    /**
     * The channel id and the user-visible channel name are both the app name.
     */
    private final static String CHANNEL_ID = AppConstants.appName;
    private final static String CHANNEL_NAME = AppConstants.appName;

    public static ReminderNotifier getInstance() {
        return ReminderNotifier.InstanceHolder.INSTANCE;
    }

    private ReminderNotifier() {
        // NotificationChannel exists only from API 26, and on older versions the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) SportApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // If getSystemService returns null, no channel is created.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * alarmId serves as both the PendingIntent request code and the notification id. Repeating an
     * id therefore replaces that notification, and FLAG_UPDATE_CURRENT refreshes the extras on the
     * existing PendingIntent.
     */
    public void showReminder(int alarmId) {
        Context context = SportApp.getInstance();
        String[] arr = context.getResources().getStringArray(R.array.notification_reminder_msg);
        // nextInt(arr.length) picks an index from 0 to length minus 1, so with 5 messages it picks
        // 0 to 4. An empty array would make nextInt throw IllegalArgumentException.
        String msg = arr[new Random().nextInt(arr.length)];

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_reminder);
        remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.notification_reminder_title));
        remoteViews.setTextViewText(R.id.tv_content, msg);

        // Restricting the broadcast to this app's package keeps it within the app's own receivers.
        // The type and statistics_mark extras tell the receiver that the click came from a
        // reminder and which message was shown.
        Intent intent = new Intent("absworkout.gymworkout.butt.fitness.exercises.loseweight.action.notification.click");
        intent.setPackage(SportApp.getInstance().getPackageName());
        intent.putExtra("type", "reminder");
        intent.putExtra("statistics_mark", msg);
        intent.setPackage(SportApp.getInstance().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // The priority, sound, vibration and light settings take effect before Android O, while
        // from O onward the channel's importance governs them.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.notification_icon)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[1000])
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.GREEN, 500, 500)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(alarmId, builder.build());

        // The statistics event carries the same msg that was put into the intent's statistics_mark
        // extra.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_REMINDER_NOTIFICATION)
                .setParam1(msg)
                .send();
    }

    private static class InstanceHolder {
        private static final ReminderNotifier INSTANCE = new ReminderNotifier();
    }

}
