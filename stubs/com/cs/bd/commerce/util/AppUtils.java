// Stand-in for com.cs.bd.commerce.util.AppUtils of the commerce SDK (not served); written from
// its caller DyloadUtil.
package com.cs.bd.commerce.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /** The name of the process this code runs in, or null when the system does not list it. */
    public static String getCurrProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
