/*
 * Drives fused location updates and forwards each fix to a LocationListener, while exposing the
 * latest fix through LocationSource. The owner must forward its lifecycle calls. onCreate restores
 * the saved flag and location, and onConnected reports the cached last location and starts updates
 * once the API client connects. onResume restarts updates if they are stopped, onPause removes
 * them, and onSaveInstanceState stores the state for recreation. lastLocation is static, so all
 * instances share one last fix.
 */
package com.talvafen.trove.common.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.talvafen.trove.appstart.GoogleApiProvider;
import com.talvafen.trove.common.logging.Logger;

public class LocationController implements LocationSource {
    private static final String REQUESTING_LOCATION_UPDATES_KEY = "requesting_location_updates_key";
    private static final String LOCATION_KEY = "location_key";
    private static final String LAST_UPDATED_TIME_STRING_KEY = "last_updated_time_key";

    /**
     * Records whether an update request is registered, so onResume does not register a second one.
     */
    private boolean requestingUpdates = false;
    private final LocationRequestConfig settings;
    private LocationListener listener;
    private com.google.android.gms.location.LocationListener locationCallback;
    /**
     * Static, so getLocation on any instance returns whichever fix any instance received last.
     */
    private static Location lastLocation;
    /**
     * Only saved and restored; nothing in this class assigns a fresh value.
     */
    private String lastUpdateTime;
    private GoogleApiProvider appState;

    public LocationController(final LocationListener listener, final GoogleApiProvider appState, final LocationRequestConfig settings) {
        this.listener = listener;
        this.appState = appState;
        this.settings = settings;
    }

    public void onCreate(final Bundle savedInstanceState) {
        restoreSavedState(savedInstanceState);
    }

    public void onConnected(final Bundle bundle) {
        // May be null when no fix is cached yet. The listener only ever receives non-null values.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(appState.getApiClient());
        if (lastLocation != null) {
            listener.onLocationChanged(lastLocation);
        }
        startLocationUpdates();
    }

    public void onResume() {
        // Requests need a connected client. Before connection, onConnected starts the updates
        // instead.
        if (appState.getApiClient().isConnected()) {
            if (!requestingUpdates) {
                startLocationUpdates();
            }
        }
    }

    public void onPause() {
        // locationCallback stays null until updates first start, so pausing before then does
        // nothing.
        if (locationCallback != null && appState.getApiClient().isConnected()) {
            stopLocationUpdates();
        }
    }

    public void onSaveInstanceState(final Bundle savedInstanceState) {
        savedInstanceState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingUpdates);
        savedInstanceState.putParcelable(LOCATION_KEY, lastLocation);
        savedInstanceState.putString(LAST_UPDATED_TIME_STRING_KEY, lastUpdateTime);
    }

    @Override
    public Location getLocation() {
        return lastLocation;
    }

    private void restoreSavedState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each key is checked separately, so a bundle that holds only some of them restores
            // only those.
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                requestingUpdates = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
            }

            if (savedInstanceState.keySet().contains(LOCATION_KEY)) {
                lastLocation = savedInstanceState.getParcelable(LOCATION_KEY);
            }

            if (savedInstanceState.keySet().contains(LAST_UPDATED_TIME_STRING_KEY)) {
                lastUpdateTime = savedInstanceState.getString(LAST_UPDATED_TIME_STRING_KEY);
            }
        }
    }

    private void startLocationUpdates() {
        // Each start replaces this field with a new callback, so stopLocationUpdates removes only
        // the latest registration.
        locationCallback = new com.google.android.gms.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastLocation = location;
                listener.onLocationChanged(lastLocation);
            }
        };

        LocationRequest request = new LocationRequest();
        // Values are in milliseconds. The defaults ask for updates about every 10 s and accept
        // them as often as every 5 s.
        request.setInterval(settings.getInterval().longValue());
        request.setFastestInterval(settings.getFastestInterval().longValue());
        request.setPriority(settings.getPriority().intValue());
        LocationServices.FusedLocationApi.requestLocationUpdates(appState.getApiClient(), request, locationCallback);
        requestingUpdates = true;
    }

    /**
     * A failure is only logged and leaves requestingUpdates unchanged.
     */
    private void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(appState.getApiClient(), locationCallback);
            requestingUpdates = false;
        } catch (Exception ex) {
            Logger.logException(ex, "Error Removing Location Callbacks");
        }
    }
}
