/*
 * Lists and creates radar searches through the base class's authenticated helpers. Creating POSTs
 * the request body to /radar and parses one RadarSearch. Fetching builds a query string from the
 * location and the paging values, then parses an array of RadarSearch.
 */
package com.talvafen.trove.web.services.radar;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.common.radar.RadarSearch;
import com.talvafen.trove.web.common.radar.RadarSearchRequest;
import com.talvafen.trove.web.services.BaseWebService;

public class RadarWebService extends BaseWebService implements IRadarWebService {

    private static final String TAG = RadarWebService.class.getName();

    public RadarWebService(WebServiceLocator locator) {
        super(locator);
    }


    @Override
    public Request requestAddRadarSearch(RadarSearchRequest request, Response.Listener listener,
                                         Response.ErrorListener errorListener) {
        return requestAuthGson(
                Request.Method.POST,
                "/radar",
                RadarSearch.class,
                request,
                listener,
                errorListener
        );
    }


    @Override
    public Request requestGetRadar(Location location, int take, int skip, Response.Listener listener, Response.ErrorListener errorListener) {
        // generate url string
        String url;
        if (location != null) {
            // Each coordinate is cast to float before it is added to the string, so the URL
            // carries float precision. For example, latitude 12.5, longitude -3.25, take 20 and
            // skip 40 give /radar?lat=12.5&lng=-3.25&take=20&skip=40.
            url = "/radar?lat=" + (float) location.getLatitude() + "&lng=" + (float) location.getLongitude() +
                    "&take=" + Integer.toString(take) + "&skip=" + Integer.toString(skip);
        } else {
            // Without a location, 0 is sent for both coordinates instead of leaving them out, so
            // the paging values are still sent in the same query form.
            url = "/radar?lat=" + 0 + "&lng=" + 0 +
                    "&take=" + Integer.toString(take) + "&skip=" + Integer.toString(skip);
        }

        return requestAuthGsonArray(
                Request.Method.GET,
                url,
                RadarSearch[].class,
                null,
                listener,
                errorListener
        );
    }
}
