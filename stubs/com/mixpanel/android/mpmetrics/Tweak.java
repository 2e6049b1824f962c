// Stand-in for Mixpanel's Tweak: no host sends values, so it gives its default.
package com.mixpanel.android.mpmetrics;

public class Tweak<T> {
    private final T defaultValue;

    Tweak(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T get() {
        return defaultValue;
    }
}
