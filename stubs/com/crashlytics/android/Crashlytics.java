// Stand-in for Crashlytics: crash reports and logs go nowhere, no host is reached.
package com.crashlytics.android;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserName(String name) {
    }

    public static void setString(String key, String value) {
    }

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
