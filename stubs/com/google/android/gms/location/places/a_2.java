// Stand-in for Google Play Services' AutocompletePrediction under its obfuscated name places.a_2; every one is a places.AutocompletePrediction.
package com.google.android.gms.location.places;

public interface a_2 {
    /** getDescription */
    String b();

    /** getPlaceId */
    String c();
}
