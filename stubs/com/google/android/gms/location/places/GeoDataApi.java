// Stand-in for Google Play Services' GeoDataApi: no host to ask, so no autocomplete predictions and no place found by id.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

public class GeoDataApi {
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String placeId) {
        return new PendingResult<>(new PlaceBuffer(new Status(13, "no place known for id " + placeId)));
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0, null)));
    }
}
