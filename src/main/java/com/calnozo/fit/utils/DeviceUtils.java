/*
 * Reads three device facts each time it is called, caching none: the model name, the default
 * locale's language and the kind of the active network.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

public class DeviceUtils {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The device language code, e.g. "en", "zh", "ko".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "WIFI", "MOBILE" or "NONE" for the active network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, and a network that exists but is not
        // connected all give "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Every connected type other than Wi-Fi, Ethernet included, is reported as "MOBILE".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
