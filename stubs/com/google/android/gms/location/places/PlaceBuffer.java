// Stand-in for Google Play Services' PlaceBuffer: a status and the places found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class PlaceBuffer {
    private final Status status;
    private final List<Place> places = new ArrayList<>();

    PlaceBuffer(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void release() {
        places.clear();
    }

    public Place get(int index) {
        return places.get(index);
    }
}
