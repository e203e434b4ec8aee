/*
 * Maps a course name to its localized level label: "K1", "K2" and "K3" pick level_1 to level_3,
 * and any other name falls back to level_1.
 */
package com.calnozo.fit.utils;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;

public class CourseLevelNames {
    public static String getLevelName(Context context,String courseName) {
        String levelName;
        // A null name throws NullPointerException here.
        switch (courseName) {
            case "K1":
                levelName = context.getString(R.string.level_1);
                break;
            case "K2":
                levelName = context.getString(R.string.level_2);
                break;
            case "K3":
                levelName = context.getString(R.string.level_3);
                break;
            default:
                levelName = context.getString(R.string.level_1);
                break;
        }
        return levelName;
    }
}
