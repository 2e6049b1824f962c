// Stand-in for Google Play Services' UiSettings.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean enabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
