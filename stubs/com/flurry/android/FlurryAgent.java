// Stand-in for Flurry's FlurryAgent: sessions and events go nowhere, no host is reached.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setReportLocation(boolean report) {
    }

    public static void setVersionName(String versionName) {
    }

    public static void setUserId(String userId) {
    }

    /**
     * The key is dropped here, whereas Flurry's init sets up its agent with it.
     */
    public static void init(Context context, String apiKey) {
    }

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void onPageView() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
