/*
 * Runs the consent-gated start-up at most once per process, guarded by one static flag that stop()
 * clears. init() takes the application context from SportApp. It then turns on statistics logging
 * before scheduling the upload alarm, initialises ads, and starts DataService last. stop() stops
 * the service and cancels both alarms.
 */
package com.calnozo.fit.engine.session;

import android.content.Context;
import android.content.Intent;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.service.DataService;

/**
 * Starts what may run only once the user has consented (StartActivity after the consent check,
 * PrivacyActivity on agreeing): the statistics SDK and its upload gate and 8-hour alarm, the ad
 * SDK, and DataService (server config, A/B test, reminder alarms). stop() ends them when the
 * consent is withdrawn. Install info is kept from the app's start on (SportApp).
 */
public class AppInitializer {

    private static boolean initialized;

    public static void init() {
        if (initialized) {
            return;
        }
        // Set before the start-up calls, so a second init() returns at once instead of repeating
        // them.
        initialized = true;
        Context context = SportApp.getInstance();
        StatisticsReporter.init(context);
        StatisticsReporter.enableLog(context);
        StatisticsReporter.getInstance().scheduleUploadAlarm();
        AdManager2.getInstance().init(context);
        context.startService(new Intent(context, DataService.class));
    }

    public static void stop() {
        Context context = SportApp.getInstance();
        context.stopService(new Intent(context, DataService.class));
        // Each alarm is cancelled by its request code together with its action string.
        AlarmScheduler.cancelAlarm(context, 1,
                "absworkout.gymworkout.butt.fitness.exercises.loseweight.upload.statistics.8.hour");
        AlarmScheduler.cancelAlarm(context, 2,
                "absworkout.gymworkout.butt.fitness.exercises.loseweight.action_long_hour_request");
        // Cleared last, so a later consent lets init() start everything again.
        initialized = false;
    }
}
