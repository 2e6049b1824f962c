// Stand-in for Google Play Services' Place under its obfuscated name places.d_2; every one made is a places.Place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface d_2 {
    /** getName */
    CharSequence b();

    /** getLatLng */
    LatLng c();
}
