package com.calnozo.fit;

import android.app.Application;

/**
 * The application. Code that has no Context of its own reaches the app through getInstance().
 */
public class SportApp extends Application {

    private static SportApp instance;

    public static SportApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
