/*
 * Loads bands for a location and publishes them, first on the default EventBus and then to an
 * optional listener. The Location is passed to the band web service unchanged, and the returned
 * Request is whatever that service builds.
 */
package com.talvafen.trove.web.requests;

import android.location.Location;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.event.payload.BandsPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.band.Band;

import java.util.List;

import de.greenrobot.event.EventBus;

public class BandRequester extends BaseRequester {

    public BandRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    /**
     * The band list goes to EventBus.getDefault().post in a BandsPayload, which PersistenceHandler saves, and then
     * listener runs if given. No error callback is passed.
     */
    public Request loadBands(Location location, final Response.Listener listener) {
        return getServiceFacade().getBandWebService().requestGetBands(location,
                new Response.Listener<List<Band>>() {
                    @Override
                    public void onResponse(List<Band> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Band> response) {
                        // BandsPayload is filled through its public bands field rather than a
                        // constructor, unlike the other payloads built in these requesters.
                        BandsPayload payload = new BandsPayload();
                        payload.bands = response;
                        EventBus.getDefault().post(payload);

                        // The listener gets the raw list, not the payload.
                        if (listener != null) listener.onResponse(response);
                    }
                }, null);
    }
}
