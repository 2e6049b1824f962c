// Small working replacement for the Logger library (orhanobut Logger 1.x): formats the message with its arguments and writes it to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final Settings settings = new Settings();

    private Logger() {
    }

    /** Sets the tag and returns the settings. */
    public static Settings init(String tag) {
        settings.tag = tag;
        return settings;
    }

    /**
     * Writes one plain line; Logger 1.x frames each message in a box with thread and caller lines
     * and splits long text into chunks.
     */
    public static void d(String message, Object... args) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.d(settings.tag, format(message, args));
        }
    }

    public static void i(String message, Object... args) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.i(settings.tag, format(message, args));
        }
    }

    public static void v(String message, Object... args) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.v(settings.tag, format(message, args));
        }
    }

    public static void e(Throwable throwable, String message, Object... args) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.e(settings.tag, format(message, args), throwable);
        }
    }

    /** Writes the text as it is. */
    public static void json(String message) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.d(settings.tag, message);
        }
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
