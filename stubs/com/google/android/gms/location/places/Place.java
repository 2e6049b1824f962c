// Stand-in for Google Play Services' Place: a name and a position (also reachable as places.d_2).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place implements d_2 {
    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    @Override
    public CharSequence b() {
        return name;
    }

    @Override
    public LatLng c() {
        return latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
