package com.talvafen.trove.web.services.band;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Listeners are raw types, so the response type is set by the implementation. BandWebService
 * delivers Band results parsed from an array.
 */
public interface IBandWebService {
    /**
     * Retrieve bands, optionally near a location.
     * @param location The current location, if any, to get bands near.  If null,
     *      no location is sent with the request.
     * @param resp The listener to receive the response from the server
     * @param error The listener to receive errors from the server
     */
    Request requestGetBands(Location location, Response.Listener resp,
                            Response.ErrorListener error);
}
