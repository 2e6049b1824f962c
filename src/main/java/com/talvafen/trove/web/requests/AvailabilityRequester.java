/*
 * Fetches availabilities and shares them both over the default EventBus and with an optional
 * listener. The userId is not sent to the service; it only labels the AvailabilitiesPayload, so
 * subscribers can tell which user the list was loaded for.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.event.payload.AvailabilitiesPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.schedule.Availability;

import java.util.List;

import de.greenrobot.event.EventBus;

public class AvailabilityRequester extends BaseRequester {

    public AvailabilityRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    /**
     * The list is wrapped with the caller's userId and handed to EventBus.getDefault().post before listener
     * runs. Null is the error callback, so failures never reach listener.
     */
    public Request loadAvailabilities(final Long userId, final Response.Listener listener) {
        // Returns the Request the availability service builds, so the caller can keep a handle on
        // it.
        return getServiceFacade().getAvailabilityWebService().requestGetAvailabilities(
                new Response.Listener<List<Availability>>() {
                    @Override
                    public void onResponse(List<Availability> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Availability> response) {
                        EventBus.getDefault().post(new AvailabilitiesPayload(response, userId));

                        // The listener receives the same list object that went into the payload.
                        if (listener != null) listener.onResponse(response);
                    }
                }, null);
    }
}
