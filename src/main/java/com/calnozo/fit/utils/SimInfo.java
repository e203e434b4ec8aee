/*
 * Reads the SIM's country and operator from TelephonyManager each time it is called. A missing
 * service or a null answer becomes an empty string, so callers never receive null.
 */
package com.calnozo.fit.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {

    /**
     * The SIM's ISO country code, upper case; "" when there is no SIM.
     */
    public static String getSimCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager gives the same "" as an absent SIM.
        String country = tm == null ? null : tm.getSimCountryIso();
        return country == null ? "" : country.toUpperCase();
    }

    /**
     * The SIM operator's MCC+MNC; "" when there is no SIM.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
