// Stand-in for AppsFlyer's AppsFlyerLib: attribution and events go nowhere, no host is reached.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    public static void setAppsFlyerKey(String key) {
    }

    public static void setCustomerUserId(String id) {
    }

    /**
     * Sends nothing, unlike the SDK, which reports the launch to AppsFlyer.
     */
    public static void sendTracking(Context context) {
    }

    public static void setAppUserId(String id) {
    }

    public static void trackEvent(Context context, String eventName, Map<String, String> eventValues) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }
}
