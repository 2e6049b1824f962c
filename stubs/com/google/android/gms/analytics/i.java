// Stand-in for Google Analytics' Tracker (obfuscated as analytics.i): keeps its fields, sends hits nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class i {
    private final Map<String, String> fields = new HashMap<>();

    /** enableAdvertisingIdCollection */
    public void c(boolean enabled) {
    }

    /** setScreenName */
    public void a(String screenName) {
        fields.put("&cd", screenName);
    }

    /** set */
    public void a(String key, String value) {
        fields.put(key, value);
    }

    /** send: no host to send to. */
    public void a(Map<String, String> hit) {
    }
}
