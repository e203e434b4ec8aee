/*
 * Routes taps on the app's notifications: for the notification-click action with type "reminder"
 * it opens StartActivity and reports the click to StatisticsReporter, passing the intent's
 * "statistics_mark" extra as param1.
 */
package com.calnozo.fit.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.activity.StartActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is dropped here, because switching on a null String would
        // throw a NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case "absworkout.gymworkout.butt.fitness.exercises.loseweight.action.notification.click":
                String type = intent.getStringExtra("type");
                // A missing type extra, or any type other than "reminder", does nothing.
                if (type != null) {
                    switch (type) {
                        case "reminder":
                            StartActivity.start(context, 2);
                            StatisticsReporter.getInstance()
                                    .newBuilder(StatisticOperateCode.CLICK_REMINDER_NOTIFICATION)
                                    .setParam1(intent.getStringExtra("statistics_mark"))
                                    .send();
                            break;
                    }
                }
                break;
        }
    }
}
