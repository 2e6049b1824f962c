// Stand-in for Google Play Services' AutocompleteFilter: only passed along (as null) to the stand-in GeoDataApi.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
