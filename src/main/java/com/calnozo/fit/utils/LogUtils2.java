/*
 * Logcat helpers that log at debug level under the app-name tag or a given tag. log writes whether
 * or not isDebug is true.
 */
package com.calnozo.fit.utils;

import android.util.Log;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.entity.constants.AppConstants;

public class LogUtils2 {

    /**
     * Debug logging is on for the special test channels (999, 998) only.
     */
    public static boolean isDebug() {
        // The null check keeps this from failing before the application instance exists.
        return SportApp.getInstance() != null && ChannelUtils.isSpecialChannel(SportApp.getInstance());
    }

    public static void log(String msg) {
        log(AppConstants.appNameRef, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
