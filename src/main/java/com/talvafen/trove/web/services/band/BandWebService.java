/*
 * Builds the path for a bands query and sends it as an authenticated GET, parsing the JSON array
 * as Band[]. With a location, latitude and longitude are added as lat and lng query parameters;
 * without one the path is just /bands/.
 */
package com.talvafen.trove.web.services.band;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.band.Band;
import com.talvafen.trove.web.services.BaseWebService;

public class BandWebService extends BaseWebService implements IBandWebService {
    /**
     * The tag for logging statements from this class.
     */
    private static final String TAG = BandWebService.class.getName();

    public BandWebService(WebServiceLocator webClient){
        super(webClient);
    }

    @Override
    public Request requestGetBands(Location location, Response.Listener resp,
                                  Response.ErrorListener error) {
        StringBuilder stringBuilder = new StringBuilder("/bands/");
        if(location != null) {
            stringBuilder.append("?lat=");
            // The cast rounds each coordinate to float precision, about seven significant digits,
            // before it is written into the URL.
            stringBuilder.append((float) location.getLatitude());
            stringBuilder.append("&lng=");
            stringBuilder.append((float) location.getLongitude());
        }
        // resp is passed through unwrapped, so success posts no event here, unlike the
        // availability and login calls.
        return requestAuthGsonArray(Request.Method.GET, stringBuilder.toString(), Band[]
                .class, null, resp, error);
    }


}
