/*
 * Background service that keeps ad configuration and workout reminders running. onCreate observes
 * the repository's A/B test and base config LiveData and hands each value to AdControl, arms an
 * 8-hour repeating alarm, re-arms enabled reminders, registers LocalReceiver and subscribes to
 * EventBus. Broadcasts caught by LocalReceiver, including that alarm's, become config reloads or
 * reminder notifications, and reloaded configs come back through the observers. onDestroy undoes
 * the receiver and EventBus registrations.
 */
package com.calnozo.fit.engine.service;

import android.arch.lifecycle.LifecycleService;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.cs.bd.daemon.NotificationAssistService;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.notification.ReminderNotifier;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.abtest.AbTestResponse;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.holder.AdModuleHolder;
import com.calnozo.fit.entity.model.NextReminder;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DataService extends LifecycleService {

    private LocalReceiver localReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // super is still called so LifecycleService records the bind in its lifecycle; returning
        // null means clients cannot bind to this service.
        super.onBind(intent);
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks Android to recreate the service if its process is killed; onCreate
        // then runs again and redoes every registration.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils2.log("DataService", "DataService onCreate");
        observeConfigs();
    }

    private void observeConfigs() {
        // Passing the service as LifecycleOwner ties both observers to it, so they are removed
        // when it is destroyed; LiveData also delivers any value it already holds as soon as
        // observing starts.
        WorkoutRepository.getInstance().observeAbTestResult().observe(this, new Observer<AbTestResponse>() {
            @Override
            public void onChanged(AbTestResponse abTestResponse) {
                LogUtils2.log("ABTestData", "DataService loadAbTestData abTestDbBean = " + abTestResponse);
                AdControl.getInstance().loadConfig(abTestResponse);
            }
        });
        WorkoutRepository.getInstance().observeBaseConfig().observe(this, new Observer<BaseConfigResponse>() {
            @Override
            public void onChanged(BaseConfigResponse baseConfigResponse) {
                LogUtils2.log("BaseConfigData", "DataService loadBaseConfigData baseConfigResponse = " + baseConfigResponse);
                AdControl.getInstance().setBaseConfig(baseConfigResponse);
            }
        });
        scheduleLongHourRequest();
        rescheduleReminders();
        registerScreenReceiver();
        EventBus.getDefault().register(this);
    }

    /**
     * The action string is one the LocalReceiver filter lists, so each firing ends in
     * loadNewAbTestData and loadNewBaseConfigData.
     */
    private void scheduleLongHourRequest() {
        // First run 15 s from now, then every 8 hours
        AlarmScheduler.setRepeatingAlarm(this, 2,
                System.currentTimeMillis() + 15000L, 28800000L,
                "absworkout.gymworkout.butt.fitness.exercises.loseweight.action_long_hour_request");
    }

    private void rescheduleReminders() {
        // The repository is read on a ThreadUtils worker, not the main thread; only reminders
        // whose isEnable() is true get an alarm.
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                for (Reminder reminder : WorkoutRepository.getInstance().getReminders()) {
                    if (reminder.isEnable()) {
                        AlarmScheduler.setReminderAlarm(getApplicationContext(), reminder);
                    }
                }
            }
        });
    }

    /**
     * Registered at runtime rather than in the manifest, since Android delivers SCREEN_ON and
     * SCREEN_OFF only to receivers registered this way.
     */
    private void registerScreenReceiver() {
        localReceiver = new LocalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("absworkout.gymworkout.butt.fitness.exercises.loseweight.action_long_hour_request");
        filter.addAction("absworkout.gymworkout.butt.fitness.exercises.loseweight.action.reminder.alarm");
        filter.addAction("absworkout.gymworkout.butt.fitness.exercises.loseweight.action.next.reminder.alarm");
        registerReceiver(localReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils2.log("DataService", "DataService onDestroy");
        // Pairs with registerReceiver in onCreate; without it the receiver would leak.
        unregisterReceiver(localReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdFinish(AdModuleHolder adModule) {
    }

    private void onScreenOn() {
    }

    private void onScreenOff() {
    }

    private void onUserPresent() {
    }

    /**
     * Called on the main thread from LocalReceiver: the notification for reminderId is shown
     * first, then the reminder is looked up on a worker and its alarm set again; a reminder no
     * longer in the repository gets no new alarm. A missing id extra arrives as 0.
     */
    private void handleReminderAlarm(final int reminderId) {
        LogUtils2.log("DataService", "Reminder:" + reminderId);
        ReminderNotifier.getInstance().showReminder(reminderId);
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                Reminder reminder = WorkoutRepository.getInstance().getReminder(reminderId);
                if (reminder != null) {
                    AlarmScheduler.setReminderAlarm(getApplicationContext(), reminder);
                }
            }
        });
    }

    /**
     * The notification id is the hash of createTime, which for a long is its low 32 bits XORed
     * with its high 32 bits: createTime 1000 gives 1000, and 4294967296 (2^32) gives 1. A missing
     * create_time extra gives 0.
     */
    private void handleNextReminderAlarm(final String id, final long createTime) {
        LogUtils2.log("NextReminder", "Reminder:" + id);
        ReminderNotifier.getInstance().showReminder(Long.valueOf(createTime).hashCode());
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                NextReminder nextReminder = WorkoutRepository.getInstance().getNextReminder(id);
                // A next-reminder fires once: its record, when still there, is deleted after the
                // notification is shown.
                if (nextReminder != null) {
                    WorkoutRepository.getInstance().deleteNextReminder(nextReminder);
                }
            }
        });
    }

    /**
     * Non-static inner class, so it can call the service's private handlers; onReceive runs on the
     * main thread.
     */
    private class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils2.log("DataService", "DataService LocalReceiver onReceive action = " + action);
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_USER_PRESENT:
                    onUserPresent();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    onScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                // This only asks the repository to reload; the new values reach AdControl through
                // the observers set in observeConfigs.
                case "absworkout.gymworkout.butt.fitness.exercises.loseweight.action_long_hour_request":
                    WorkoutRepository.getInstance().loadNewAbTestData();
                    WorkoutRepository.getInstance().loadNewBaseConfigData();
                    break;
                case "absworkout.gymworkout.butt.fitness.exercises.loseweight.action.reminder.alarm":
                    handleReminderAlarm(intent.getIntExtra("id", 0));
                    break;
                case "absworkout.gymworkout.butt.fitness.exercises.loseweight.action.next.reminder.alarm":
                    handleNextReminderAlarm(intent.getStringExtra("id"), intent.getLongExtra("create_time", 0));
                    break;

            }
        }
    }

    public static class InnerService extends NotificationAssistService {

    }
}
