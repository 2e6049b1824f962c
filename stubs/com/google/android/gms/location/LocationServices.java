// Stand-in for Google Play Services' LocationServices under its real name: its API constant and the fused-location stand-in.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    /** API */
    public static final Api a = new Api("LocationServices.API");
    /** FusedLocationApi */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();
}
