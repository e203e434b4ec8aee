// Stand-in for com.cs.bd.commerce.util.http.HttpHeadUtil of the commerce SDK (not served);
// written from its caller AbTestHttpHandler.
package com.cs.bd.commerce.util.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Locale;

public class HttpHeadUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The device's country, lower case (e.g. "us"). */
    public static String getLocal(Context context) {
        return context.getResources().getConfiguration().locale.getCountry().toLowerCase(Locale.US);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
