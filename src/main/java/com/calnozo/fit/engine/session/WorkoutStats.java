/*
 * Keeps running workout totals in the workout preferences file. These cover lifetime minutes,
 * prepare minutes and calories, the same figures for the current week, and a count of distinct
 * workout days this week. Separate counters hold one session's calories, total spend time and real
 * training time. refreshWeekIfNeeded resets the weekly figures whenever the stored week marker
 * falls in a different week from now. Every weekly add and recordWorkoutDay calls it first, so a
 * stale week is cleared before new values are added, and the public add methods update the
 * lifetime and weekly keys together.
 */
package com.calnozo.fit.engine.session;

import android.content.Context;

import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 健身数据统计（累计/本周/热量/训练时长），底层存储 SpManager
 */
public class WorkoutStats {

    /**
     * Fetched once when the class loads and shared by every method.
     */
    private static SpManager prefs = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);

    public static void addCalories(float calories) {
        addTotalCalories(calories);
        addThisWeekCalories(calories);
    }

    public static void addMinutes(long minutes) {
        addTotalMinutes(minutes);
        addThisWeekMinutes(minutes);
    }

    public static void addPrepareMinutes(long minutes) {
        addPrepareTotalMinutes(minutes);
        addThisWeekPrepareMinutes(minutes);
    }

    public static long getTotalMinutes() {
        return prefs.getLong("sp_action_finished_total_min", 0);
    }

    public static int getThisWeekDays() {
        return prefs.getInt("sp_action_finished_this_week_days", 0);
    }

    public static int getThisWeekMinutes() {
        return prefs.getInt("sp_action_finished_this_week_min", 0);
    }

    public static float getThisWeekCalories() {
        return prefs.getFloat("sp_action_finished_this_week_cal", 0);
    }

    public static float getThisTimeCalories() {
        return prefs.getFloat("sp_this_time_spend_cal", 0f);
    }

    public static void addThisTimeCalories(float calories) {
        float current = prefs.getFloat("sp_this_time_spend_cal", 0f);
        prefs.putFloat("sp_this_time_spend_cal", current + calories);
        prefs.commit();
    }

    public static void resetThisTimeCalories() {
        prefs.putFloat("sp_this_time_spend_cal", 0f);
        prefs.commit();
    }

    public static void recordWorkoutDay() {
        // Resetting the week first makes the day count start from 0 on the first workout of a new
        // week.
        refreshWeekIfNeeded();
        //本周累计天数记录
        long lastWeekTime = prefs.getLong("sp_action_finished_this_week_time", 0);
        long nowTime = System.currentTimeMillis();
        // At most one increment per calendar day. Example: a last record on Monday 09:00 with now
        // Monday 20:00 changes nothing, while now Tuesday 00:10 adds 1.
        if (!isSameDay(nowTime, lastWeekTime)) {
            prefs.putLong("sp_action_finished_this_week_time", nowTime);
            prefs.commit();
            int thisWeekDays = prefs.getInt("sp_action_finished_this_week_days", 0);
            prefs.putInt("sp_action_finished_this_week_days", thisWeekDays + 1);
            prefs.commit();
        }
    }

    public static void refreshWeekIfNeeded() {
        //更新周记录
        long weekTime = prefs.getLong("sp_current_week_time", 0);
        long dayTime = System.currentTimeMillis();
        // With no stored marker the value is 0 and is compared like any other time. After a reset
        // the marker becomes now, so later calls in the same week do nothing.
        if (!DateUtils.isSameWeek(dayTime, weekTime)) {
            resetWeeklyStats();
            prefs.putLong("sp_current_week_time", dayTime);
            prefs.commit();
        }
    }

    private static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(new Date(time1));
        c2.setTime(new Date(time2));
        // Uses the default time zone of Calendar.getInstance. Comparing the year as well keeps the
        // same day of different years apart.
        boolean sameYear = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        return sameYear && c2.get(Calendar.DAY_OF_YEAR) == c1.get(Calendar.DAY_OF_YEAR);
    }

    public static void addTotalSpendTime(long spendTime) {
        long current = prefs.getLong("sp_current_total_spend_time", 0);
        prefs.putLong("sp_current_total_spend_time", current + spendTime);
        prefs.commit();
    }

    public static long getTotalSpendTime() {
        return prefs.getLong("sp_current_total_spend_time", 0);
    }

    public static void resetTotalSpendTime() {
        prefs.putLong("sp_current_total_spend_time", 0);
        prefs.commit();
    }

    /**
     * Training time and spend time are session counters with their own resets; the weekly reset
     * leaves them alone.
     */
    public static void resetTrainingTime() {
        prefs.putLong("sp_real_training_time", 0);
        prefs.commit();
    }

    public static void addTrainingTime(long time) {
        long current = prefs.getLong("sp_real_training_time", 0);
        prefs.putLong("sp_real_training_time", current + time);
        prefs.commit();
    }

    private static void addTotalMinutes(long minutes) {
        long current = prefs.getLong("sp_action_finished_total_min", 0);
        prefs.putLong("sp_action_finished_total_min", current + minutes);
        prefs.commit();
    }

    private static void addPrepareTotalMinutes(long minutes) {
        long current = prefs.getLong("sp_action_finished_total_prepare_min", 0);
        prefs.putLong("sp_action_finished_total_prepare_min", current + minutes);
        prefs.commit();
    }

    /**
     * Calories are float in both the lifetime and weekly keys, matching getThisWeekCalories.
     */
    private static void addTotalCalories(float calories) {
        float current = prefs.getFloat("sp_action_finished_total_cal", 0f);
        prefs.putFloat("sp_action_finished_total_cal", current + calories);
        prefs.commit();
    }

    private static void resetWeeklyStats() {
        // Only the four weekly sums are cleared here; the caller writes the week marker
        // afterwards.
        prefs.putInt("sp_action_finished_this_week_days", 0);
        prefs.putInt("sp_action_finished_this_week_min", 0);
        prefs.putFloat("sp_action_finished_this_week_cal", 0);
        prefs.putInt("sp_action_finished_this_week_prepare_min", 0);
        prefs.commit();
    }

    private static void addThisWeekMinutes(long minutes) {
        refreshWeekIfNeeded();
        // The weekly minute sums are stored as int while the lifetime sums are long, so the long
        // sum is narrowed when written. Example: 40 stored plus 25 gives 65.
        long current = prefs.getInt("sp_action_finished_this_week_min", 0);
        prefs.putInt("sp_action_finished_this_week_min", (int) (current + minutes));
        prefs.commit();
    }

    private static void addThisWeekPrepareMinutes(long minutes) {
        refreshWeekIfNeeded();
        long current = prefs.getInt("sp_action_finished_this_week_prepare_min", 0);
        prefs.putInt("sp_action_finished_this_week_prepare_min", (int) (current + minutes));
        prefs.commit();
    }

    private static void addThisWeekCalories(float calories) {
        refreshWeekIfNeeded();
        float current = prefs.getFloat("sp_action_finished_this_week_cal", 0f);
        prefs.putFloat("sp_action_finished_this_week_cal", current + calories);
        prefs.commit();
    }
}
