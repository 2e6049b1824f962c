package com.talvafen.trove.common.logging;

import com.b.a.e;
import com.crashlytics.android.Crashlytics;
import com.talvafen.trove.AppConstants;

/**
 * Crashlytics receives only the raw message, never the formatted args; the args go only to the
 * local logger.
 */
public class Logger {

	public static final String TAG = AppConstants.APP_NAME;

	public static e getLogger(String tag) {
		return com.b.a.b_2.a(tag);
	}

	public static void debug(String message, Object ... args) {
		com.b.a.b_2.a(message, args);
	}

	public static void info(String message, Object ... args) {
        Crashlytics.log(message);
		com.b.a.b_2.b(message, args);
	}

    public static void logException(Throwable x, String message, Object ... args) {
        // The message is logged before the exception is reported.
        Crashlytics.log(message);
        Crashlytics.logException(x);
        com.b.a.b_2.a(x, message, args);
    }

	public static void verbose(String message, Object ... args) {
		com.b.a.b_2.c(message, args);
	}

	public static void print(String message) {
		com.b.a.b_2.b(message);
	}
}
