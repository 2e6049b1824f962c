// Stand-in for Google Analytics' GoogleAnalytics (obfuscated as analytics.e): hands out trackers whose hits go nowhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class e {
    private static e instance;

    /** getInstance */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** newTracker(configResId) */
    public i a(int configResId) {
        return new i();
    }

    /** reportActivityStart */
    public void a(Activity activity) {
    }

    /** reportActivityStop */
    public void c(Activity activity) {
    }
}
