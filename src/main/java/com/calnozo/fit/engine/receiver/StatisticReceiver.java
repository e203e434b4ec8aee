/*
 * Runs the periodic reporting work when the 8-hour upload broadcast arrives: basic and daily
 * statistics uploads, a purchase inventory query through GooglePayManager, and a retention event
 * sent to EventTracker.
 */
package com.calnozo.fit.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.engine.EventTracker;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;

public class StatisticReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing; any other action,
        // including null, is ignored.
        if ("absworkout.gymworkout.butt.fitness.exercises.loseweight.upload.statistics.8.hour".equals(action)) {
            // 发送数据分析（8小时的间隔发送一次）
            StatisticsReporter.getInstance().uploadBasicStatistics();
            StatisticsReporter.getInstance().uploadDailyStatistics();
            GooglePayManager.getInstance().queryInventory(null, true);

            EventTracker.getInstance().newEvent("EVENT_NAME_Retention")
                    .setMaxDays(1)
                    .setOncePerUser(true)
                    .track();
        }
    }
}
