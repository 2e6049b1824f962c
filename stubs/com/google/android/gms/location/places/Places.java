// Stand-in for Google Play Services' Places: its GeoDataApi (field e) knows no places on this device.
package com.google.android.gms.location.places;

public class Places {
    /** GeoDataApi */
    public static final GeoDataApi e = new GeoDataApi();
}
