// Stand-in for Google Play Services' PlacePicker: no picker UI here; the result intent holds a place only if a test puts one in (extras "place_name", "place_latitude", "place_longitude").
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlacePicker {
    private static final String NAME = "place_name";
    private static final String LATITUDE = "place_latitude";
    private static final String LONGITUDE = "place_longitude";

    public static Place getPlace(Intent data, Context context) {
        if (data == null || !data.hasExtra(LATITUDE) || !data.hasExtra(LONGITUDE)) {
            return null;
        }
        return new Place(data.getStringExtra(NAME),
                new LatLng(data.getDoubleExtra(LATITUDE, 0), data.getDoubleExtra(LONGITUDE, 0)));
    }

    public static class IntentBuilder {
        private LatLngBounds bounds;

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        /**
         * Throws no Play Services exceptions here, unlike the library's build, which declares
         * them.
         */
        public Intent build(Activity activity) {
            Intent intent = new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
            if (bounds != null) {
                intent.putExtra("latitude_south_west", bounds.southwest.latitude);
                intent.putExtra("longitude_south_west", bounds.southwest.longitude);
                intent.putExtra("latitude_north_east", bounds.northeast.latitude);
                intent.putExtra("longitude_north_east", bounds.northeast.longitude);
            }
            return intent;
        }
    }
}
