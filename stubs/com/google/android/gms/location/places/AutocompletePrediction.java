// Stand-in for Google Play Services' AutocompletePrediction; the stand-in GeoDataApi makes none.
package com.google.android.gms.location.places;

public interface AutocompletePrediction {
    String getDescription();

    String getPlaceId();
}
