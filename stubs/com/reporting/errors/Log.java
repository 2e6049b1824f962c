// Small working replacement for an error-reporting Log: writes the exception and its message to android.util.Log.
package com.reporting.errors;

public final class Log {

    private static final String TAG = "Log";

    private Log() {
    }

    public static void logException(Throwable throwable, String message) {
        android.util.Log.e(TAG, message, throwable);
    }
}
