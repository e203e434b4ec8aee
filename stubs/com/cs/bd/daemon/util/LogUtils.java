// Stand-in for com.cs.bd.daemon.util.LogUtils of the daemon SDK (not served); written from its
// caller RecipeDetailActivity: a debug log line.
package com.cs.bd.daemon.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
