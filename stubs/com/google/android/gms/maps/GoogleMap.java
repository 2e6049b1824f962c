// Stand-in for Google Play Services' GoogleMap: keeps its settings and camera, draws nothing.
package com.google.android.gms.maps;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Needs no location permission here; Play Services throws SecurityException when no location
     * permission is granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The stand-in draws no markers or overlays, so there is nothing to remove */
    public void clear() {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
