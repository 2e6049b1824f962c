// Stand-in for AppsFlyer's AppsFlyerLib (obfuscated statics): attribution and events go nowhere, no host is reached.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
    /** setAppsFlyerKey */
    public static void d(String key) {
    }

    /** setCustomerUserId */
    public static void e(String id) {
    }

    /** sendTracking */
    public static void a(Context context) {
    }

    /** setAppUserId */
    public static void b(String id) {
    }

    /** trackEvent */
    public static void a(Context context, String eventName, Map<String, String> eventValues) {
    }

    /** onActivityPause */
    public static void b(Activity activity) {
    }

    /** onActivityResume */
    public static void a(Activity activity) {
    }
}
