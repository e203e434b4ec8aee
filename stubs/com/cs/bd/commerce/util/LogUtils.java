// Stand-in for com.cs.bd.commerce.util.LogUtils of the commerce SDK (not served); written from
// its callers in com.cs.bd.dyload. Hands on to android.util.Log.
package com.cs.bd.commerce.util;

import android.util.Log;

public class LogUtils {

    public static boolean isShowLog() {
        return Log.isLoggable("dyload", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
