// Stand-in for Mixpanel's MixpanelAPI: events and people updates go nowhere, no host is reached; a tweak gives its default.
package com.mixpanel.android.mpmetrics;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();

    private final People people = new People();

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI api = instances.get(token);
        if (api == null) {
            api = new MixpanelAPI();
            instances.put(token, api);
        }
        return api;
    }

    /**
     * The name is dropped here, so nothing can find or change the tweak; Mixpanel registers each
     * tweak under its name.
     */
    public static Tweak<Boolean> booleanTweak(String name, boolean defaultValue) {
        return new Tweak<>(defaultValue);
    }

    public static Tweak<Integer> intTweak(String name, int defaultValue) {
        return new Tweak<>(defaultValue);
    }

    public static Tweak<Long> longTweak(String name, long defaultValue) {
        return new Tweak<>(defaultValue);
    }

    public static Tweak<String> stringTweak(String name, String defaultValue) {
        return new Tweak<>(defaultValue);
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void registerSuperProperties(JSONObject superProperties) {
    }

    public void alias(String alias, String original) {
    }

    public void identify(String distinctId) {
    }

    public void flush() {
    }

    public People getPeople() {
        return people;
    }

    public static class People {
        public void identify(String distinctId) {
        }

        public void set(String property, Object value) {
        }

        public void set(JSONObject properties) {
        }

        public void setOnce(JSONObject properties) {
        }

        public void increment(String property, double value) {
        }

        public void trackCharge(double amount, JSONObject properties) {
        }

        public void setPushRegistrationId(String registrationId) {
        }

        /** No experiments arrive here, so there is none to join. */
        public void joinExperimentIfAvailable() {
        }

        /** No updates arrive here, so the listener is never called. */
        public void addOnMixpanelUpdatesReceivedListener(OnMixpanelUpdatesReceivedListener listener) {
        }

        public void removeOnMixpanelUpdatesReceivedListener(OnMixpanelUpdatesReceivedListener listener) {
        }

        public void showSurveyIfAvailable(Activity parent) {
        }

        public void showNotificationIfAvailable(Activity parent) {
        }
    }
}
