/*
 * Stores weekly goals in the shared workout preferences file: a day count and a minute count for
 * this week and for next week, plus a saved goal time and an opportunity flag. applyNextWeekGoal
 * acts only when the flag is 2. Once the saved goal time lies in an earlier week, it copies each
 * positive next-week value into this week, zeroes the next-week slot, and then sets the flag to 1.
 * clearGoalData removes the time and flag and zeroes both next-week values, and each setter
 * commits on its own.
 */
package com.calnozo.fit.engine.session;

import android.content.Context;

import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.DateUtils;

/**
 * 每周目标（天数/分钟）的设定与存储，基于 SpManager
 */
public class WeeklyGoal {

    public static void applyNextWeekGoal() {
        // Any other flag value, including 0 when the key is absent, leaves all goals untouched.
        if (getGoalOpportunity() != 2) {
            return;
        }
        if (isGoalExpired(getGoalTime())) {
            int nextDays = getNextWeekGoalDays();
            // A zero next-week value means nothing is queued, so the current goal is kept. Zeroing
            // after the copy stops a later call from copying it again.
            if (nextDays > 0) {
                setThisWeekGoalDays(nextDays);
                setNextWeekGoalDays(0);
            }
            int nextMins = getNextWeekGoalMinutes();
            if (nextMins > 0) {
                setThisWeekGoalMinutes(nextMins);
                setNextWeekGoalMinutes(0);
            }
        }
        // Runs even when the goal has not expired, so a second call does nothing until the flag is
        // set to 2 again.
        setGoalOpportunity(1);
    }

    private static boolean isGoalExpired(long goalSaveTime) {
        long nowTime = System.currentTimeMillis();
        // Example: a goal saved last week, checked this week, gives true. A saved time in a later
        // week than now gives false because of the second test.
        return !DateUtils.isSameWeek(goalSaveTime, nowTime) && nowTime >= goalSaveTime;
    }

    public static int getThisWeekGoalDays() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getInt("sp_key_this_week_set_goal_day", 3);
    }

    public static void setThisWeekGoalDays(int days) {
        SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .putInt("sp_key_this_week_set_goal_day", days).commit();
    }

    /**
     * Defaults to 3 when the key is absent, so an unset next-week goal still counts as positive in
     * applyNextWeekGoal; clearGoalData stores 0 instead.
     */
    public static int getNextWeekGoalDays() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getInt("sp_key_next_week_set_goal_day", 3);
    }

    public static void setNextWeekGoalDays(int days) {
        SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .putInt("sp_key_next_week_set_goal_day", days).commit();
    }

    public static boolean hasKey(String key) {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE).containsKey(key);
    }

    public static void clearGoalData() {
        SpManager prefs = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        prefs.removeKey("sp_key_week_set_goal_time");
        prefs.removeKey("sp_key_set_goal_opportunity");
        prefs.putInt("sp_key_next_week_set_goal_day", 0);
        prefs.putInt("sp_key_next_week_set_goal_min", 0);
        prefs.commit();
    }

    public static int getThisWeekGoalMinutes() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getInt("sp_key_this_week_set_goal_min", 15);
    }

    public static void setThisWeekGoalMinutes(int minutes) {
        SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .putInt("sp_key_this_week_set_goal_min", minutes).commit();
    }

    public static int getNextWeekGoalMinutes() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getInt("sp_key_next_week_set_goal_min", 15);
    }

    public static void setNextWeekGoalMinutes(int minutes) {
        SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .putInt("sp_key_next_week_set_goal_min", minutes).commit();
    }

    public static long getGoalTime() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getLong("sp_key_week_set_goal_time", 0);
    }

    public static void setGoalTime(long time) {
        SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .putLong("sp_key_week_set_goal_time", time).commit();
    }

    public static int getGoalOpportunity() {
        return SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getInt("sp_key_set_goal_opportunity", 0);
    }

    public static void setGoalOpportunity(int opportunity) {
        SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .putInt("sp_key_set_goal_opportunity", opportunity).commit();
    }
}
