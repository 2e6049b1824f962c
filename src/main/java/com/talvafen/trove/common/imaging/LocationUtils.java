/*
 * Location helpers built on the Android Geocoder, whose lookups run synchronously on the calling
 * thread. They format a distance in meters as miles or kilometers depending on the device locale.
 * They also fill a LocationBasic from a Places result, and reverse-geocode a point into a
 * LocationItem with retries after I/O failures.
 */
package com.talvafen.trove.common.imaging;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.location.places.Place;
import com.talvafen.trove.R;
import com.talvafen.trove.common.analytics.props.EventProperties;
import com.talvafen.trove.common.analytics.tracker.AnalyticsTracker;
import com.talvafen.trove.common.logging.Logger;
import com.talvafen.trove.web.model.location.LocationItem;
import com.talvafen.trove.web.location.LocationBasic;

import java.io.IOException;
import java.util.List;

public class LocationUtils {
    /**
     * distance is in meters. Only a configuration locale with country "US" selects miles.
     */
    public static String formatDistance(float distance, Context context) {
        StringBuilder distanceFormatted = new StringBuilder();

        //if users country is US
        if (context.getResources().getConfiguration().locale.getCountry().equals("US")) {
            //convert to miles
            float distanceInMiles = distance / 1609.34f;
            // Under 3 miles the value shows two decimals, so 2000 m becomes 1.24. From 3 miles up
            // it is truncated, so 8000 m (4.97 miles) shows as 4. String.format uses the default
            // locale's decimal separator.
            if (distanceInMiles < 3.0f) {
                distanceFormatted.append(String.format("%.2f", distanceInMiles));
                distanceFormatted.append(' ');
                distanceFormatted.append(context.getResources().getString(R.string.miles_away));
            } else {
                distanceFormatted.append(String.format("%d", (long) distanceInMiles));
                distanceFormatted.append(' ');
                distanceFormatted.append(context.getResources().getString(R.string.miles_away));
            }
        } else {
            // Under 5000 m kilometers show two decimals, so 1234 m becomes 1.23. At 5000 m and
            // above they are truncated, so 7900 m shows as 7.
            if (distance < 5000) {
                float distanceInKilometersFloat = distance / 1000.0f;
                distanceFormatted.append(String.format("%.2f", distanceInKilometersFloat));
                distanceFormatted.append(' ');
                distanceFormatted.append(context.getResources().getString(R.string.km_away));
            } else {
                distanceFormatted.append(String.format("%d", (long) (distance / 1000.0f)));
                distanceFormatted.append(' ');
                distanceFormatted.append(context.getResources().getString(R.string.km_away));
            }
        }

        return distanceFormatted.toString();
    }

    public static LocationItem reverseGeocode(Context context, Location geoPoint) {
        // Starts the retry chain with an attempt count of 0.
        return LocationUtils.reverseGeocodeWithRetry(context, geoPoint, 0);

    }

    /**
     * Returns the passed object filled in, or null. Null results when place is null, no address is
     * found, the first address lacks an admin area, locality or thoroughfare, or the lookup throws
     * IOException. Latitude and longitude are written into the caller's object before any of these
     * checks.
     */
    public static <T extends LocationBasic> T fromPlace(Context context, Place place, T location) {
        if (place != null) {
            location.setLat(place.getLatLng().latitude);
            location.setLng(place.getLatLng().longitude);
            Geocoder geocoder = new Geocoder(context);

            try {
                // Up to ten results are requested, but only the first is used.
                List<Address> addresses = geocoder.getFromLocation(
                        place.getLatLng().latitude, place.getLatLng().longitude, 10);
                if (addresses.size() < 1) {
                    location = null;
                } else {
                    Address address = addresses.get(0);

                    // These three fields are required. Region and postal code are optional and
                    // become empty strings when missing.
                    if (address.getAdminArea() != null && address.getLocality() != null && address.getThoroughfare() != null) {
                        location.setArea(address.getAdminArea());
                        location.setCity(address.getLocality());
                        location.setRegion(address.getSubAdminArea());
                        if(location.getRegion() == null) {
                            location.setRegion("");
                        }
                        location.setPostalCode(address.getPostalCode());
                        if(location.getPostalCode() == null) {
                            location.setPostalCode("");
                        }
                        location.setStreetLine1(address.getSubThoroughfare(), address.getThoroughfare());
                    } else {
                        location = null;
                    }
                }
            } catch (IOException e) {
                Logger.logException(e, "Error creating LocationDTO");
                location = null;
            }
        } else {
            location = null;
        }

        return location;
    }

    /**
     * Each attempt builds a fresh LocationItem holding the coordinates. count records how many
     * attempts came before this one.
     */
    private static LocationItem reverseGeocodeWithRetry(Context context, Location geoPoint, int count) {
        LocationItem location = new LocationItem();
        location.setLat(geoPoint.getLatitude());
        location.setLng(geoPoint.getLongitude());
        Geocoder geocoder = new Geocoder(context);
        try {
            // An empty result list makes get(0) throw. The generic handler below catches that and
            // returns the item with only its coordinates.
            Address address = geocoder.getFromLocation(
                    geoPoint.getLatitude(), geoPoint.getLongitude(), 10).get(0);
            if(address == null) {
                location = reverseGeocodeWithRetry(context, geoPoint, count + 1);
            } else {
                location.setArea(address.getAdminArea());
                location.setCity(address.getLocality());
                location.setRegion(address.getSubAdminArea());
                location.setPostalCode(address.getPostalCode());
                location.setStreet(address.getThoroughfare());
                location.setNumber(address.getSubThoroughfare());
            }
        } catch (IOException e) {
            // The analytics call is wrapped so that a tracking failure cannot prevent the retry.
            try {
                // Report the geocoder failure as a warning event.
                EventProperties props = new EventProperties();
                props.put("message", e.getMessage());
                AnalyticsTracker.getInstance().trackEventWithProperties("GeocoderWarning", props);
            } catch (Exception ex) {
                Logger.logException(ex, "Error getting location");
            }

            // Retry a limited number of times.
            if(count < 4) {
                location = reverseGeocodeWithRetry(context, geoPoint, count + 1);
            }
        } catch (Exception e) {
            // Any other exception is logged, and the partly filled item is returned.
            Logger.logException(e, "Error getting location");
        }

        return location;
    }
}
