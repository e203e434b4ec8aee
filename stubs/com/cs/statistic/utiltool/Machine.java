// Stand-in for com.cs.statistic.utiltool.Machine of the statistics SDK (not served); written from
// its caller EventReport: the device's country.
package com.cs.statistic.utiltool;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class Machine {

    /** The SIM's country code, else the locale's; upper case when asked. */
    public static String getSimCountryIso(Context context, boolean upperCase) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return upperCase ? country.toUpperCase(Locale.US) : country.toLowerCase(Locale.US);
    }
}
