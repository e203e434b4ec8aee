/*
 * Logs under one fixed tag. The formatting variant runs String.format, so a literal % must be
 * written %%.
 */
package com.elderix.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class Logger {
	private static final String TAG = "elderix";

	public static void log(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void log(Throwable t) {
		Log.e(TAG, String.valueOf(t.getMessage()), t);
	}
}
