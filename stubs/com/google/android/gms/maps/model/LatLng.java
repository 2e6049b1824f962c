// Stand-in for Google Play Services' LatLng; its coordinates are read under the real names (latitude, longitude) and the obfuscated ones (a, b).
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;
    /** latitude */
    public final double a;
    /** longitude */
    public final double b;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.a = latitude;
        this.b = longitude;
    }
}
