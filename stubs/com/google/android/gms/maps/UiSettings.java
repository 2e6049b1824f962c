// Stand-in for Google Play Services' UiSettings (obfuscated setter).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean enabled = true;

    /** setMapToolbarEnabled */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
