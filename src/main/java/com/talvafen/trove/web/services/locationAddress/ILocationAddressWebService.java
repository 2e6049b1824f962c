/*
 * Declares the user's address calls: fetching the address list and updating one address. Their
 * success listeners are typed to a list or to a single LocationAddress.
 */
package com.talvafen.trove.web.services.locationAddress;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.location.LocationAddress;

import java.util.List;

public interface ILocationAddressWebService {

    Request requestUserAddresses(
            Response.Listener<List<LocationAddress>> listener,
            Response.ErrorListener errorListener);

    Request requestEditUserAddress(
            LocationAddress addy,
            Response.Listener<LocationAddress> listener,
            Response.ErrorListener errorListener);
}
