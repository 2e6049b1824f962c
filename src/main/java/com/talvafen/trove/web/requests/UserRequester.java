/*
 * Loads user profiles from the user web service. loadCurrentUser asks with a null id, saves the
 * returned remote id as the current user, posts a UserPayload and then calls an optional listener,
 * while loadUser fetches a user by id and only posts the result.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.event.payload.UserPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.user.Seller;

import de.greenrobot.event.EventBus;

public class UserRequester extends BaseRequester {

    public UserRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public Request loadCurrentUser(final Response.Listener<Seller> listener) {
        // Passing null as the id is the only difference from loadUser's call to the same service
        // method.
        return getServiceFacade().getUserWebService().requestUser(null,
                new Response.Listener<Seller>() {
                    @Override
                    public void onResponse(Seller response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Seller response) {
                        // Saving the remote id first means listeners and subscribers that read the
                        // settings store already see the new id.
                        getDataStore().getSettingsStore().setRemoteUserId(response.getRemoteId());

                        EventBus.getDefault().post(new UserPayload(response));

                        if (listener != null) listener.onResponse(response);
                    }
                }, null);
    }

    /**
     * Nothing is stored for this user. The raw Seller, not a UserPayload, goes to EventBus.getDefault().post, so
     * UserPayload comes only from loadCurrentUser.
     */
    public Request loadUser(final Long userId) {
        return getServiceFacade().getUserWebService().requestUser(userId,
                new Response.Listener<Seller>() {
                    @Override
                    public void onResponse(Seller response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Seller response) {
                        EventBus.getDefault().post(response);
                    }
                }, null);
    }
}
