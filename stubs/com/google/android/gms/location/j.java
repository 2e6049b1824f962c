// Stand-in for Google Play Services' LocationServices (obfuscated as location.j): its API constant and the fused-location stand-in.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class j {
    /** API */
    public static final Api a = new Api("LocationServices.API");
    /** FusedLocationApi */
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();
}
