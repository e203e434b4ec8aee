/*
 * Static helpers that read facts about the app and the device: the version code and name, the
 * locale's country and the Android ID. The file also holds a shared double-tap guard and a
 * store-page opener. Methods without a Context argument use SportApp.getInstance(), so the
 * application instance must exist before they are called.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.calnozo.fit.SportApp;

public class AdvertisingIdUtil {

    /**
     * Elapsed-realtime time of the last tap that was let through. A value of 0 means there has
     * been none yet, so the first call always returns false. The field is static, so every caller
     * shares one timestamp.
     */
    private static long lastClickTime;

    /**
     * The Google advertising id comes from Play services, which this build has none of: the id is
     * then "".
     */
    public static String getAdvertisingId(Context context) {
        return "";
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Returns null only when the package manager does not know the package name. In that case
     * getVersionCode gives 0 and getVersionName gives "".
     */
    private static PackageInfo getPackageInfo() {
        Context context = SportApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The country of the app's locale, e.g. "US".
     */
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(SportApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when called again within 500 ms of the last call that returned false.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Example: a call at 1000 ms stores 1000. A call at 1400 (400 < 500) returns true and
        // keeps 1000. A call at 1600 is 600 ms after 1000, so it returns false and stores 1600.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Opens the app's store page, in the store app where there is one.
     */
    public static void openRatePage() {
        Context context = SportApp.getInstance();
        // When openUrl returns false for the market: link, the same package id is tried once more
        // as an https store address.
        if (!UriOpener.openUrl(context, "market://details?id=" + context.getPackageName())) {
            UriOpener.openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }
}
