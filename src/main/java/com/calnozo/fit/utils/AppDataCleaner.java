/*
 * Wipes this app's user data: on API 19 and later it asks
 * ActivityManager.clearApplicationUserData, and when that returns false, or on older platforms, it
 * runs the shell command pm clear with the app's package name.
 */
package com.calnozo.fit.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.IOException;

public class AppDataCleaner {
    public static void clearAppData(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (!am.clearApplicationUserData()) {
                // clear app user data failed
                clearAppDataByCommand(context);
            }
        } else {
            clearAppDataByCommand(context);
        }
    }

    private static void clearAppDataByCommand(Context context) {
        String packageName = context.getPackageName();
        String command = "pm clear " + packageName;
        try {
            // The started Process is neither waited on nor read, so the caller learns nothing of
            // the outcome.
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
