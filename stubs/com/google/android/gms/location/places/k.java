// Stand-in for Google Play Services' Places API constants (obfuscated as places.k).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public class k {
    /** GEO_DATA_API */
    public static final Api c = new Api("Places.GEO_DATA_API");
    /** PLACE_DETECTION_API */
    public static final Api d = new Api("Places.PLACE_DETECTION_API");
}
