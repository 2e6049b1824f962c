// Stand-in for Google Play Services' GoogleMap (obfuscated members): keeps its settings and camera, draws nothing.
package com.google.android.gms.maps;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private CameraUpdate camera;

    /** getUiSettings */
    public UiSettings b() {
        return uiSettings;
    }

    /** setMyLocationEnabled */
    public void a(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** clear: the stand-in draws no markers or overlays, so there is nothing to remove */
    public void a() {
    }

    /** moveCamera */
    public void a(CameraUpdate update) {
        camera = update;
    }
}
