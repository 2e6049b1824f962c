// Stand-in for Google Play Services' PlaceBuffer (obfuscated as places.e): a status and the places found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final Status status;
    private final List<Place> places = new ArrayList<>();

    e(Status status) {
        this.status = status;
    }

    /** getStatus */
    public Status a() {
        return status;
    }

    /** release */
    public void b() {
        places.clear();
    }

    /** get */
    public Place b(int index) {
        return places.get(index);
    }
}
