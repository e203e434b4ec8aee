/*
 * Reads the app-name string resource once at class initialization, so SportApp's instance must
 * already exist; appNameRef holds that same string.
 */
package com.calnozo.fit.entity.constants;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.calnozo.fit.SportApp;

public class AppConstants {
    public static final String appName = SportApp.getInstance().getString(R.string.app_name);
    public static final String appNameRef = com.calnozo.fit.entity.constants.AppConstants.appName;

}
