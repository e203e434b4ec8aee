/*
 * Singleton that records install facts in the "sp_user" preferences and derives user checks from
 * them. onAppStart has to run before isFirstIn means anything. On the first run it stores version
 * code 27 and the install time. On later runs it marks the user as upgraded in ABTest when the
 * stored install version is below 27. A first-seen time is saved once per app version code. Ad
 * visibility and GDPR acceptance are read from channel, debug, ad SDK and preference values.
 */
package com.calnozo.fit.engine.user;

import com.cs.bd.ad.AdSdkApi;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.analytics.AdwChecker;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.LogUtils2;

/**
 * 记录此次安装app的基本信息包括版本、首次安装日期等
 *
 */
public class UserInstallInfo {

    private UserInstallInfo() {
    }

    public static UserInstallInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * checkFirstIn has to run first because isFirstIn only returns the field that it sets.
     */
    public void onAppStart() {
        checkFirstIn();
        if (isFirstIn()) {
            saveInstallVersion();
            saveInstallTime();
        } else if (isVersionUpgraded()) {
            markUpgradeUser();
        }
        saveVersionInstallTime();
        LogUtils2.log("abtest类型", ABTest.getInstance().getUser());
    }

    /**
     * Always false for channel 1000 or when the debug switch is on. Otherwise it is true when
     * AdwChecker is disabled or AdSdkApi.isNoad returns true.
     */
    public boolean shouldShowAd() {
        return !ChannelUtils.isChannel1000(SportApp.getInstance()) && !getUserPrefs().getBoolean("key_debug_all_func_switch") && (!AdwChecker.isEnabled()
                || AdSdkApi.isNoad(SportApp.getInstance()));
    }

    /**
     * Non-new users always get false. For new users, a stored value of 0 is replaced with 27 and
     * returns true, 27 returns true, and any other value returns false.
     */
    public static boolean isGdprAccepted() {
        if (isNewUser()) {
            PrefsHelper sp = PrefsHelper.get("sp_workout_file_name");
            int gdprVersion = sp.getInt("sp_key_user_check_gdpr_version");
            if (gdprVersion == 0) {
                sp.putInt("sp_key_user_check_gdpr_version", 27);
                return true;
            } else if (gdprVersion != 27) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * With 27 written at install and 27 as the default, this is true only if the stored install
     * version code is below 4.
     */
    public static boolean isNewUser() {
        return getInstance().getInstallVersionCode() < 4;
    }

    /**
     * Because a missing key reads as 27, a user without a stored install version never counts as
     * upgraded.
     */
    private boolean isVersionUpgraded() {
        return 27 > getInstallVersionCode();
    }

    public boolean isUpgradeUser() {
        return ABTest.getInstance().isUpgradeUser();
    }

    private PrefsHelper getUserPrefs() {
        return PrefsHelper.get("sp_user");
    }

    private void markUpgradeUser() {
        ABTest.getInstance().setUpgradeUser();
    }

    private void saveInstallVersion() {
        getUserPrefs().putIntSync("key_user_install_version_code", 27);
    }

    private void saveInstallTime() {
        long time = System.currentTimeMillis();
        getUserPrefs().putLongSync("key_user_install_time", time);
    }

    /**
     * When no install time was saved, the current time is returned instead.
     */
    public long getInstallTime() {
        return getUserPrefs().getLong("key_user_install_time", System.currentTimeMillis());
    }

    /**
     * The key is suffixed with the current version code, for example
     * "key_user_version_install_time_30". It is written only while that key reads 0, so each
     * version keeps its first launch time.
     */
    private void saveVersionInstallTime() {
        if (getVersionInstallTime(AdvertisingIdUtil.getVersionCode()) == 0) {
            long time = System.currentTimeMillis();
            getUserPrefs().putLongSync("key_user_version_install_time_" + AdvertisingIdUtil.getVersionCode(), time);
        }
    }

    public long getVersionInstallTime(int versionCode) {
        return getUserPrefs().getLong("key_user_version_install_time_" + versionCode, 0);
    }

    public int getInstallVersionCode() {
        return getUserPrefs().getInt("key_user_install_version_code", 27);
    }

    public boolean isFirstIn() {
        return firstIn;
    }

    /**
     * Stays false until checkFirstIn runs.
     */
    private boolean firstIn;

    /**
     * The stored flag defaults to true and is flipped to false at once, so only the first call
     * ever sees true. The result is cached in the field so isFirstIn stays true for the rest of
     * that session.
     */
    private void checkFirstIn() {
        PrefsHelper prefs = getUserPrefs();
        boolean firstIn = prefs.getBoolean("key_user_is_first_in", true);
        if (firstIn) {
            prefs.putBooleanSync("key_user_is_first_in", false);
        }
        this.firstIn = firstIn;
    }

    private static class InstanceHolder {
        private static final UserInstallInfo instance = new UserInstallInfo();
    }
}
