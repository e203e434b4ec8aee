/*
 * Holds the goal and activity-level codes shared by the diet and training subclasses, as a
 * ViewModel, and turns each code into a display string. Codes 1 to 3 index GOAL_NAME and
 * LEVEL_NAME at code minus one, while 0 means not set and yields an empty string.
 */
package com.calnozo.fit.entity.model.uimodel;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.ViewModel;
import android.content.Context;

/**
 * The base class of user data, no matter for train module, or diet module.
 */
public class UserData extends ViewModel {

    /**
     * Goal codes start at 1 so that 0 can mean not set in getGoalName.
     */
    public static final int LOSE_WEIGHT = 1;

    /**
     * Body shaping, tighten, shape.
     */
    public static final int GET_FITTER = 2;

    /**
     * Promote muscle development.
     */
    public static final int GAIN_MUSCLE = 3;

    public static final int ONE_TWO_WORKOUT_PER_WEEK = 1;
    /**
     * Medium.
     */
    public static final int TWO_FOUR_WORKOUT_PER_WEEK = 2;
    /**
     * High intensity.
     */
    public static final int FIVE_MORE_WORKOUT_PER_WEEK = 3;

    /**
     * Order must match the goal codes, since getGoalName reads index goal minus one.
     */
    private static final int[] GOAL_NAME = {
          R.string.goal_option_lose_weight,
          R.string.goal_option_get_fitter,
          R.string.goal_option_gain_muscle
    };

    /**
     * Order must match the activity codes, since getLevelName reads index active minus one.
     */
    private static final int[] LEVEL_NAME = {
          R.string.active_option_one,
          R.string.active_option_two,
          R.string.active_option_three,
    };

    protected int mActive;
    protected int mGoal;

    public int getGoal() {
        return mGoal;
    }

    public void setGoal(int goal) {
        mGoal = goal;
    }

    public int getActive() {
        return mActive;
    }

    public void setActive(int active) {
        mActive = active;
    }

    /**
     * Example: GAIN_MUSCLE 3 reads GOAL_NAME[2]; any value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getGoalName(Context context) {
        return getGoal() == 0 ? "" : context.getString(GOAL_NAME[getGoal() - 1]);
    }

    /**
     * Example: activity 2 reads LEVEL_NAME[1]; 0 returns "" and values above 3 throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getLevelName(Context context) {
        return getActive() == 0 ? "" : context.getString(LEVEL_NAME[getActive() - 1]);
    }

}
