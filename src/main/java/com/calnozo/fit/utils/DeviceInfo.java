/*
 * Gathers device and environment facts into one newline-separated key=value text report. The
 * report combines Build fields, display density, locale, SIM data and the Android id from helper
 * classes with two local probes. One probe looks for a VPN by scanning network interfaces, and the
 * other looks for root by checking two su paths. Both probes log their verdict through LogUtils2
 * and turn any exception into false.
 */
package com.calnozo.fit.utils;

import android.os.Build;

import com.calnozo.fit.SportApp;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {

    public static String getDeviceInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each key starts on its own line, as in "Product=...\nPhoneModel=...", and the two probes
        // append true or false.
        stringBuilder.append("Product=").append(Build.PRODUCT)
                .append("\nPhoneModel=").append(Build.MODEL)
                .append("\nROM=").append(Build.MANUFACTURER)
                .append("\nAndroidVersion=").append(Build.VERSION.RELEASE)
                .append("\nDevice=").append(Build.DEVICE)
                .append("\nBoard=").append(Build.BOARD)
                .append("\nDensity=").append(SportApp.getInstance().getResources().getDisplayMetrics().density)
                .append("\nCountry=").append(Locale.getDefault().getCountry())
                .append("\nAndroidId=").append(AdvertisingIdUtil.getAndroidId())
                .append("\nSimCountry=").append(SimInfo.getSimCountry(SportApp.getInstance()))
                .append("\nSimOperator=").append(SimInfo.getSimOperator(SportApp.getInstance()))
                .append("\nLanguage=").append(Locale.getDefault().getLanguage())
                .append("\nVPN=").append(isUsingVpn())
                .append("\nRoot=").append(isRooted());

        return stringBuilder.toString();
    }

    public static boolean isUsingVpn() {
        try {
            // getNetworkInterfaces may return null, which counts the same as having no VPN
            // interface.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                for (NetworkInterface intf : Collections.list(networkInterfaces)) {
                    // Interfaces that are down or have no addresses are skipped, so an idle tunnel
                    // does not count.
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    // If the interface name is tun0 or ppp0, you are using a VPN connection
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        LogUtils2.log("使用了vpn");
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogUtils2.log("未使用vpn");
        return false;
    }
    
    public static boolean isRooted() {
        try {
            // Only these two fixed paths are probed, so a su binary anywhere else gives false.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                LogUtils2.log("已经ROOT");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils2.log("没有ROOT");
        return false;
    }

}
