/*
 * Holds per-device flags for Wi-Fi-only, foreground and synced state, along with the last error
 * text and a session token, and builds a device description string on demand.
 */
package com.calnozo.fit.entity.report;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.DeviceUtils;

public class DeviceProfile {

    private boolean wifiOnly = false;
    private boolean foreground = false;
    private String lastError = null;
    /**
     * Starts as an empty string rather than null, whereas lastError starts as null.
     */
    private String sessionToken = "";
    private boolean synced;


    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    /**
     * Joins the Android ID, device model and language with "||", so id "abc", model "M1" and
     * language "en" give "abc||M1||en". The values are fetched again on each call rather than
     * cached.
     */
    public String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(AdvertisingIdUtil.getAndroidId())
                .append("||")
                .append(DeviceUtils.getDeviceModel())
                .append("||")
                .append(DeviceUtils.getLanguage());
        return builder.toString();
    }
}
