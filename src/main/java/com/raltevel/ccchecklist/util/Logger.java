/*
 * Wraps android.util.Log under one fixed tag and writes a message only when Log.isLoggable reports
 * that level as enabled for the tag. By default that check passes for INFO and above, so debug
 * messages are dropped unless the tag's level is lowered.
 */
package com.raltevel.ccchecklist.util;

import android.util.Log;

public final class Logger {

	private static String TAG = "ccchecklist";

	public static void logDebug(final String message) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, message);
		}
	}

	public static void logInfo(final String message) {
		if (Log.isLoggable(TAG, Log.INFO)) {
			Log.i(TAG, message);
		}
	}

	public static void logError(final String message) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			Log.e(TAG, message);
		}
	}

	public static void logException(final String message,
			final Throwable e) {
		if (Log.isLoggable(TAG, Log.ERROR)) {
			Log.e(TAG, message, e);
		}
	}
}
