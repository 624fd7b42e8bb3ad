/*
 * Sends SDK log output to android.util.Log under one tag. Debug variants print, with a "[Debug]"
 * prefix, only while debugEnabled is set; info and error variants skip that check. Every write
 * also needs Log.isLoggable for the tag and level, and any exception thrown while logging is
 * swallowed.
 */
package net.youmi.android.spotad;

import android.util.Log;

class YoumiLog {

	/**
	 * Off by default, so the debug variants write nothing until this is set.
	 */
	static boolean debugEnabled = false;

	private static final String tag = "YoumiSdk";

	static void debug(String msg) {
		if (debugEnabled) {
			logInfo(tag,  "[Debug]\t" + msg);
		}
	}

	static void info(String msg) {
			logInfo(tag, msg);
	}

	static void debugError(String msg) {

		if (debugEnabled) {
			logErrorMessage(tag, "[Debug]\t" + msg);
		}
	}

	static void debugThrowable(String msg, Throwable tr) {
		if (debugEnabled) {
			logError(tag,  "[Debug]\t" + msg, tr);
		}
	}

	static void error(String msg) {
		logErrorMessage(tag, msg);
	}

	static void errorThrowable(String msg, Throwable tr) {

		logError(tag, msg, tr);
	
	}

	private static void logInfo(String tag, String msg) {
		try {
			if (Log.isLoggable(tag, Log.INFO)) {
				Log.i(tag, msg);
			}
		} catch (Exception e) {
			;
		}
	}
	
	private static void logErrorMessage(String tag, String msg) {
		try {
			if (Log.isLoggable(tag, Log.ERROR)) {
				Log.e(tag, msg);
			}
		} catch (Exception e) {
			;
		}
	}
	
	private static void logError(String tag, String msg, Throwable tr) {
		try {
			if (Log.isLoggable(tag, Log.ERROR)) {
				Log.e(tag, msg, tr);
			}
		} catch (Exception e) {
			;
		}
	}
}
