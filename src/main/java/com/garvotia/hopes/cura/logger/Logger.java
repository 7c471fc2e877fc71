/*
 * Static logging entry points keyed by a tag and a one-letter level code; the one-argument showLog
 * forwards to the three-argument overload using the default tag and the debug level.
 */
package com.garvotia.hopes.cura.logger;

public class Logger {
	
	public static final String LOG_VERBOSE = "v";
	public static final String LOG_DEBUG = "d";
	public static final String LOG_INFO = "i";
	public static final String LOG_WARNING = "w";
	public static final String LOG_ERROR = "e";

	public static final String DEFAULT_TAG = "Cura";
	
	public static void showLog(String to_log) {
		showLog(to_log, DEFAULT_TAG, LOG_DEBUG);
	}
	
	public static void showLog(String to_log, String title) {
	}
	
	public static void showFilteredLog(String to_log, String title) {
	}

	public static void showLog(String to_log, String tag, String logtype) {
	}
	
}
