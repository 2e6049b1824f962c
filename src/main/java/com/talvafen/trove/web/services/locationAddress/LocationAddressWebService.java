/*
 * Reads the user's saved addresses and updates one of them, both through the
 * /location_addresses/user path. The list read passes its listener straight to the base-class
 * helper and expects a LocationAddress array. The update PUTs the address and sends the reply
 * through an anonymous listener that casts it and forwards it.
 */
package com.talvafen.trove.web.services.locationAddress;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.location.LocationAddress;
import com.talvafen.trove.web.services.BaseWebService;

import java.util.List;

public class LocationAddressWebService
extends BaseWebService implements ILocationAddressWebService {
    private static final String TAG = LocationAddressWebService.class.getName();

    public LocationAddressWebService(WebServiceLocator serviceManager) {
        super(serviceManager);
    }

    @Override
    public Request requestUserAddresses(
            Response.Listener<List<LocationAddress>> listener,
            Response.ErrorListener errorListener) {
        Request apiAddressListReq = requestAuthGsonArray(
                Request.Method.GET, "/location_addresses/user",
                LocationAddress[].class, null, listener, errorListener);

        return apiAddressListReq;
    }

    @Override
    public Request requestEditUserAddress(
            LocationAddress addy,
            final Response.Listener<LocationAddress> listener,
            Response.ErrorListener errorListener)
    {
        return requestAuthGson(
                Request.Method.PUT, "/location_addresses/user",
                LocationAddress.class, addy,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // The raw listener receives an Object, so the reply is cast here; a value
                        // that is not a LocationAddress throws ClassCastException.
                        deliver((LocationAddress)o);
                    }

                    public void deliver(final LocationAddress response) {
                        // A null listener is allowed here: the response is then dropped instead of
                        // raising an exception.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }
                }, errorListener
        );

    }
}
