// Stand-in for Google Analytics' Tracker: keeps its fields, sends hits nowhere.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();

    /**
     * No effect here; the library adds the advertising ID to hits.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** No host to send to. */
    public void send(Map<String, String> hit) {
    }
}
