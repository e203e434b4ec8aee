// Stand-in for com.cs.bd.gdpr.api.GdprApi of the GDPR consent SDK (not served); written from its
// callers StartActivity, PrivacyActivity, DataCollectionActivity and SettingActivity. Consent is
// kept on the device (SharedPreferences); a GDPR user is one whose country (the SIM's, else the
// locale's) is in the EU/EEA; such a user is limited until agree(). Answers come on the caller's
// thread.
package com.cs.bd.gdpr.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calnozo.fit.SportApp;
import com.cs.bd.gdpr.core.GdprCore;
import com.cs.bd.gdpr.core.GdprManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GdprApi {

    /** The EU member states and the other EEA countries (Iceland, Liechtenstein, Norway). */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private static final String PREFS = "gdpr_sdk";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_WITHDRAWN = "withdrawn";
    private static final String KEY_OLD_USER = "old_user";

    private static final GdprApi INSTANCE = new GdprApi();

    public static GdprApi getInstance() {
        return INSTANCE;
    }

    private GdprApi() {
    }

    /** Decides once, on the first run, whether the user had the app before this version. */
    public void init() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(KEY_OLD_USER)) {
            prefs.edit().putBoolean(KEY_OLD_USER, wasUpdated()).apply();
        }
    }

    /** A user who had the app before (it came as an update), as decided by init(). */
    public boolean isOldUser() {
        init();
        return prefs().getBoolean(KEY_OLD_USER, false);
    }

    public boolean isGdprUser() {
        return EEA_COUNTRIES.contains(country());
    }

    public void queryLimitState(GdprManager.LimitCallback callback) {
        callback.onResult(needsConsent());
    }

    public void checkConsent(GdprCore.ConsentCallback callback) {
        callback.onResult(needsConsent());
    }

    public void agree() {
        prefs().edit().putBoolean(KEY_AGREED, true).putBoolean(KEY_WITHDRAWN, false).apply();
    }

    public boolean isDataCollectionEnabled() {
        SharedPreferences prefs = prefs();
        return prefs.getBoolean(KEY_AGREED, false) || (!isGdprUser() && !prefs.getBoolean(KEY_WITHDRAWN, false));
    }

    /**
     * Withdraws the consent and stops data collection; the user's data lives only on the device,
     * so the deletion is done at once and answered with code 0 (the callback may be null).
     */
    public void deleteData(GdprCore.DeleteCallback callback) {
        prefs().edit().putBoolean(KEY_AGREED, false).putBoolean(KEY_WITHDRAWN, true).apply();
        if (callback != null) {
            callback.onResult(0, true);
        }
    }

    private boolean needsConsent() {
        return isGdprUser() && !prefs().getBoolean(KEY_AGREED, false);
    }

    private String country() {
        Context context = SportApp.getInstance();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    private boolean wasUpdated() {
        Context context = SportApp.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (Exception e) {
            return false;
        }
    }

    private SharedPreferences prefs() {
        return SportApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
