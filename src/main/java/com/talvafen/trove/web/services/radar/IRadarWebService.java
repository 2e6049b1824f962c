/*
 * Declares Volley request builders for radar searches: a paged fetch around a location, and adding
 * a new search.
 */
package com.talvafen.trove.web.services.radar;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.common.radar.RadarSearchRequest;

public interface IRadarWebService {

    /**
     * take and skip page the results, and location may be null.
     */
    public Request requestGetRadar(
            Location location, int take, int skip, Response.Listener listener, Response.ErrorListener errorListener);


    public Request requestAddRadarSearch(RadarSearchRequest request,
                                         Response.Listener listener, Response.ErrorListener errorListener);

}
