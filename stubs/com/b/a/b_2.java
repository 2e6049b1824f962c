// Small working replacement for the Logger library (orhanobut Logger 1.x) under its obfuscated name: formats the message with its arguments and writes it to android.util.Log.
package com.b.a;

import android.util.Log;

public final class b_2 {

    private static final e settings = new e();

    private b_2() {
    }

    /** init: sets the tag and returns the settings. */
    public static e a(String tag) {
        settings.tag = tag;
        return settings;
    }

    /** d */
    public static void a(String message, Object... args) {
        if (settings.logLevel == a_2.FULL) {
            Log.d(settings.tag, format(message, args));
        }
    }

    /** i */
    public static void b(String message, Object... args) {
        if (settings.logLevel == a_2.FULL) {
            Log.i(settings.tag, format(message, args));
        }
    }

    /** v */
    public static void c(String message, Object... args) {
        if (settings.logLevel == a_2.FULL) {
            Log.v(settings.tag, format(message, args));
        }
    }

    /** e */
    public static void a(Throwable throwable, String message, Object... args) {
        if (settings.logLevel == a_2.FULL) {
            Log.e(settings.tag, format(message, args), throwable);
        }
    }

    /** Writes the text as it is. */
    public static void b(String message) {
        if (settings.logLevel == a_2.FULL) {
            Log.d(settings.tag, message);
        }
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
