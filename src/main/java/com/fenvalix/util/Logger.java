/*
 * Writes to the Android log under one tag; the static level filters output, with errors passing up
 * to 2 and info only up to 1.
 */
package com.fenvalix.util;

import android.util.Log;

/**
 * Logging helper class.
 */
public class Logger {

    private static int level = 1;

    public static void logError(String prompt) {
	if (level <= 2) {
	    Log.e("DOCK4DROID", prompt);
	}
    }

    public static void logError(String prompt, Throwable e) {
	if (level <= 2) {	    
	    if (prompt != null) {
		Log.e("DOCK4DROID", prompt, e);
	    } else {
		Log.e("DOCK4DROID", "Exception occurred "+ e.getMessage(), e);
	    }
	    // Each nested cause is logged in turn as its own error entry.
	    if (e.getCause() != null) logError(e.getCause());
	}
    }

    public static void logError(Throwable e) {
	logError(null,e);
    }
    
    public static void logInfo(String prompt) {
	if (level <= 1) {
	    Log.i("DOCK4DROID", prompt);
	}
    }
}
