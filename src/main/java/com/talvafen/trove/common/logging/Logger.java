/*
 * Static logging facade that forwards to the orhanobut Logger for logcat output. The info and
 * exception calls also record the message in Crashlytics. Format arguments go only to the logcat
 * side; Crashlytics gets the raw message string.
 */
package com.talvafen.trove.common.logging;

import com.orhanobut.logger.Settings;
import com.crashlytics.android.Crashlytics;
import com.talvafen.trove.AppConstants;

public class Logger {

	public static final String TAG = AppConstants.APP_NAME;

	/**
	 * Re-initializes the underlying logger with the given tag and returns its Settings for further
	 * configuration.
	 */
	public static Settings getLogger(String tag) {
		return com.orhanobut.logger.Logger.init(tag);
	}

	public static void debug(String message, Object ... args) {
		com.orhanobut.logger.Logger.d(message, args);
	}

	public static void info(String message, Object ... args) {
        Crashlytics.log(message);
		com.orhanobut.logger.Logger.i(message, args);
	}

    public static void logException(Throwable x, String message, Object ... args) {
        Crashlytics.log(message);
        // The exception itself is recorded as a non-fatal in Crashlytics after the message, so the
        // message appears in its log trail.
        Crashlytics.logException(x);
        com.orhanobut.logger.Logger.e(x, message, args);
    }

	public static void verbose(String message, Object ... args) {
		com.orhanobut.logger.Logger.v(message, args);
	}

	public static void print(String message) {
		// Prints the string formatted as JSON rather than as a plain message.
		com.orhanobut.logger.Logger.json(message);
	}
}
