/*
 * Loads the shared-friend list for one user id and publishes it as a SharedFriendsPayload on the
 * default EventBus, returning the Request the service builds.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.event.payload.SharedFriendsPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;

import java.util.List;

import de.greenrobot.event.EventBus;

public class SharedFriendRequester extends BaseRequester {

    public SharedFriendRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    /**
     * Same shape as the review loader. There is no listener, and the result goes to EventBus.getDefault().post in a
     * SharedFriendsPayload tagged with the call's userId.
     */
    public Request loadSharedFriends(final Long userId) {
        // The same userId is sent to the service and stored in the payload, letting subscribers
        // discard lists meant for another user.
        return getServiceFacade().getSharedFriendWebService().requestSharedFriends(userId,
                new Response.Listener<List<SharedFriend>>() {
                    @Override
                    public void onResponse(List<SharedFriend> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<SharedFriend> response) {
                        // Nothing is saved locally; the payload is the only output.
                        EventBus.getDefault().post(new SharedFriendsPayload(response, userId));
                    }
                }, null);
    }
}
