/*
 * Keeps the running Application in a static field for code that has no Context, and records
 * install info once the process starts.
 */
package com.calnozo.fit;

import android.app.Application;

import com.calnozo.fit.engine.user.UserInstallInfo;

/**
 * The application. Code that has no Context of its own reaches the app through getInstance().
 * At start it records the install info (kept locally, needed by the ad and A/B rules); what needs
 * the user's consent starts later, in AppInitializer.
 */
public class SportApp extends Application {

    private static SportApp instance;

    public static SportApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before onAppStart runs, so any getInstance() call made during
        // that step already gets the app. Before onCreate the field is null.
        instance = this;
        UserInstallInfo.getInstance().onAppStart();
    }
}
