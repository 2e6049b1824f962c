// Stand-in for Google Play Services' AutocompletePrediction (members under places.a_2); the stand-in GeoDataApi makes none.
package com.google.android.gms.location.places;

public interface AutocompletePrediction extends a_2 {
}
