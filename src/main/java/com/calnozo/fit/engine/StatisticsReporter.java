/*
 * Wraps the statistics SDK and the ad SDK behind one singleton. init registers the app name,
 * channel and provider authority, and enableLog opens the gate that the upload methods check.
 * Operation events take two paths: StatisticBuilder sends them through uploadOptionsStatistic,
 * while the daily summary builds counts on a background thread and sends each through
 * uploadOperateStatistic with fixed codes. scheduleUploadAlarm registers a repeating alarm, and
 * the ad helpers forward show and click reports directly to AdSdkApi.
 */
package com.calnozo.fit.engine;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.statistic.OnInsertDBListener;
import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.alarm.AlarmScheduler;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.entity.report.DeviceProfile;
import com.calnozo.fit.entity.report.EventReport;
import com.calnozo.fit.entity.report.ExtendedReport;
import com.calnozo.fit.entity.report.SimpleReport;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;

import java.util.List;

/**
 * Singleton around the statistics SDK. Most uploads are gated by logEnabled, which stays false
 * until enableLog runs. Ad statistics and uploadStatisticData bypass that gate.
 */
public class StatisticsReporter {

    /**
     * Static, so the gate is shared by the singleton and the static methods and lasts for the
     * process lifetime once set.
     */
    private static boolean logEnabled = false;

    public static StatisticsReporter getInstance() {
        return InstanceHolder.instance;
    }

    private StatisticsReporter() {

    }

    public static void init(Context context) {
        final String appName = "absworkout.gymworkout.butt.fitness.exercises.loseweight";

        String packageName = "absworkout.gymworkout.butt.fitness.exercises.loseweight";

        // The provider authority is the package name with the suffix ".staticsdkprovider"
        // appended.
        StatisticsManager.initBasicInfo(appName, ChannelUtils.getChannelId(context), packageName + ".staticsdkprovider");
    }

    /**
     * Sets the gate after the SDK call, so uploads made while enableLog runs are still dropped.
     */
    public static void enableLog(Context context) {
        StatisticsManager.getInstance(context).enableLog(ChannelUtils.isSpecialChannel(context));
        logEnabled = true;
    }

    /**
     * Both values are 8 hours, 28,800,000 ms. The first alarm is due 8 hours from now and repeats
     * at that period. The request code 1 and the action string are passed through to
     * AlarmScheduler.
     */
    public void scheduleUploadAlarm() {
        long startTime = System.currentTimeMillis() + 8L * 3600L * 1000L;
        long period = 8L * 3600L * 1000L;

        AlarmScheduler.setRepeatingAlarm(SportApp.getInstance(),
                1,
                startTime, period,
                "absworkout.gymworkout.butt.fitness.exercises.loseweight.upload.statistics.8.hour");
    }

    public static void uploadStatisticData(EventReport report) {
        StatisticsManager.getInstance(SportApp.getInstance()).upLoadStaticData(report.toString());
    }

    /**
     * The new-user preference defaults to true and is written false synchronously on the first
     * gated call. That call therefore reports true in the synced slot, and later calls report
     * false.
     */
    public void uploadBasicStatistics() {
        if (!logEnabled) {
            return;
        }
        PrefsHelper prefsHelper = PrefsHelper.get("sp_statistics");
        boolean isNewUser = prefsHelper.getBoolean("sp_key_is_new_user", true);
        if (isNewUser) {
            prefsHelper.putBooleanSync("sp_key_is_new_user", false);
        }

        DeviceProfile profile = new DeviceProfile();
        // The profile slots carry other data: lastError holds the channel id, sessionToken holds
        // the AB test user, and synced holds the new-user flag. Each is then read back as a
        // positional argument for the basic-info upload.
        profile.setLastError(ChannelUtils.getChannelId(SportApp.getInstance()));
        profile.setSessionToken(ABTest.getInstance().getUser());
        profile.setForeground(false);
        profile.setWifiOnly(false);
        profile.setSynced(isNewUser);
        StatisticsManager.getInstance(SportApp.getInstance()).upLoadBasicInfoStaticData(
                String.valueOf(348),
                profile.getLastError(),
                profile.isWifiOnly(),
                profile.isForeground(),
                profile.getSessionToken(),
                profile.isSynced(),
                profile.getDeviceInfo());
    }

    public void uploadOptionsStatistic(ExtendedReport report) {
        if (!logEnabled) {
            return;
        }
        LogUtils2.log("upload104Statistics", report.toString());
        // Sub type and report type come from the report itself. The insert listener's callbacks
        // are empty, so nothing happens around the database write.
        StatisticsManager.getInstance(SportApp.getInstance()).uploadStaticDataForOptions(
                report.getSubType(), report.getReportType(),
                report.toString(), new OnInsertDBListener() {
                    @Override
                    public void onBeforeInsertToDB() {

                    }

                    @Override
                    public void onInsertToDBFinish() {

                    }
                }, new OptionBean(3, true));
    }

    /**
     * The repository reads run on a background thread. Each of the four kinds of upload checks
     * logEnabled on its own, so the counting still runs when the gate is closed.
     */
    public void uploadDailyStatistics() {
        ThreadUtils.executeAsync(new Runnable() {
            @Override
            public void run() {
                int daysCount = 0;
                int finishedCamp = 0;
                List<TrainingCamp> allCamp = WorkoutRepository.getInstance().getTrainingCamps();
                List<Course> allCourses = WorkoutRepository.getInstance().getStandaloneCourses();
                // daysCount sums finished days across camps, and a camp counts as finished when
                // its finished days equal its total. Camps at 3 of 7 and 7 of 7 give daysCount 10
                // and finishedCamp 1.
                for (TrainingCamp camp : allCamp) {
                    daysCount += camp.getFinishedDays();
                    if (camp.getFinishedDays() == camp.getDaysNum()) {
                        finishedCamp++;
                    }
                }
                int finishedCourseCount = 0;
                for (Course course : allCourses) {
                    if (course.getFinishCount() > 0) {
                        finishedCourseCount++;
                    }
                }
                uploadOperateStatistic(StatisticOperateCode.DAY_COMPLETE, String.valueOf(daysCount));
                uploadOperateStatistic(StatisticOperateCode.COURSE_COMPLETE, String.valueOf(finishedCamp));
                uploadOperateStatistic(StatisticOperateCode.COURSE_COMPLETE_NEW, String.valueOf(finishedCourseCount));

                int unitType = new MealPlanUserData().getUnitBySp();
                String param1;
                // The stored unit maps to "-1" when unset, "0" for UK_UNIT and "1" for any other
                // value.
                if (unitType == -1) {
                    param1 = "-1";
                } else if (unitType == MealPlanUserData.UK_UNIT) {
                    param1 = "0";
                } else {
                    param1 = "1";
                }
                uploadOperateStatistic(StatisticOperateCode.STATUS_DIET_SETTING_UNIT, param1);

                List<Reminder> reminders = WorkoutRepository.getInstance().getReminders();
                StringBuilder stringBuilder = new StringBuilder();
                // Each reminder is prefixed with "_", and substring(1) drops the leading one.
                // Reminders "a" and "b" build "_a_b" and upload "a_b". No reminders means nothing
                // is uploaded.
                for (Reminder reminder : reminders) {
                    stringBuilder.append("_").append(reminder.getStatisticString());
                }
                String reminderStr = stringBuilder.toString();
                if (reminderStr.length() > 0) {
                    uploadOperateStatistic(StatisticOperateCode.REMINDER, reminderStr.substring(1));
                }
            }
        });
    }

    /**
     * Unlike the builder path, the sub type and report type are fixed at 102 and 1453 and no
     * insert listener is passed.
     */
    private void uploadOperateStatistic(StatisticOperateCode operateCode, String param1) {
        if (!logEnabled) {
            return;
        }
        SimpleReport report = new SimpleReport(operateCode.getOperateCode(), param1);
        LogUtils2.log("upload102Statistics", report.toString());
        StatisticsManager.getInstance(SportApp.getInstance()).uploadStaticDataForOptions(
                102, 1453
                , report.toString(), null, new OptionBean(3, true));
    }

    /**
     * Not gated by logEnabled. It returns silently if the bean, its source info or the view list
     * is null. Only the first view is reported, so the list needs at least one entry.
     */
    public static void uploadAdClickStatistic(com.cs.bd.ad.bean.AdModuleInfoBean adModuleInfoBean) {
        LogUtils2.log(AppConstants.appNameRef,"uploadAdClickStatistics");
        if (adModuleInfoBean == null || adModuleInfoBean.getSdkAdSourceAdInfoBean() == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
            return;
        }
        LogUtils2.log(AppConstants.appNameRef,"uploadAdClickStatistics start upload");
        AdSdkApi.sdkAdClickStatistic(SportApp.getInstance(), adModuleInfoBean.getModuleDataItemBean(),
                adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
    }

    public static void uploadAdShowStatistic(com.cs.bd.ad.bean.AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean == null) {
            return;
        }
        LogUtils2.log("uploadAdShowStatistics", adModuleInfoBean.toString());
        // A non-empty ad info list takes priority and its first entry goes to showAdvert. Only
        // without one does the SDK source view list serve as the fallback, under the same null
        // checks as the click report.
        if (adModuleInfoBean.getAdInfoList()!=null&&adModuleInfoBean.getAdInfoList().size()>0){
            AdSdkApi.showAdvert(SportApp.getInstance(),adModuleInfoBean.getAdInfoList().get(0),"",null);
        }else {
            if (adModuleInfoBean.getSdkAdSourceAdInfoBean() == null || adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
                return;
            }
            AdSdkApi.sdkAdShowStatistic(SportApp.getInstance(), adModuleInfoBean.getModuleDataItemBean(),
                    adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
        }
    }

    /**
     * A non-static inner class, so send can call the enclosing singleton's gated upload. It has a
     * private constructor and is created through newBuilder.
     */
    public class StatisticBuilder {
        /**
         * Unset fields are sent as "-1", except source, which defaults to "1". param4 and param5
         * have no setters and stay "-1" unless assigned directly. Callers name what they set by
         * field: the entrance is the source; the item's value, name or remark is param1; a label,
         * position or second value is param2; a target or extra is param3; the pay state is param6.
         */
        String operateCode = "";
        String type = "-1";
        String source = "1";
        String param1 = "-1";
        String param2 = "-1";
        String param3 = "-1";
        String param4 = "-1";
        String param5 = "-1";
        String param6 = "-1";

        private StatisticBuilder(String operateCode) {
            this.operateCode = operateCode;
        }

        /**
         * The entrance the action came from; "1" when unset.
         */
        public StatisticBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public StatisticBuilder setParam1(String param1) {
            this.param1 = param1;
            return this;
        }

        public StatisticBuilder setParam2(String param2) {
            this.param2 = param2;
            return this;
        }

        public StatisticBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public StatisticBuilder setParam3(String param3) {
            this.param3 = param3;
            return this;
        }

        public StatisticBuilder setParam6(String param6) {
            this.param6 = param6;
            return this;
        }

        /**
         * Field order in the report is fixed: type, operate code, source, then param1 to param6.
         * Reports sent before enableLog are dropped by uploadOptionsStatistic.
         */
        public void send() {
            ExtendedReport report = new ExtendedReport(type, operateCode, source, param1, param2,
                    param3, param4, param5, param6);
            StatisticsReporter.this.uploadOptionsStatistic(report);
        }
    }

    /**
     * Converts the enum to its operate code string once, so the builder only carries strings.
     */
    public StatisticBuilder newBuilder(StatisticOperateCode operateCode) {
        return new StatisticBuilder(operateCode.getOperateCode());
    }

    /**
     * Created on the first getInstance call, when the JVM initializes this holder class, without
     * explicit locking.
     */
    private static class InstanceHolder {
        private static final StatisticsReporter instance = new StatisticsReporter();
    }
}
