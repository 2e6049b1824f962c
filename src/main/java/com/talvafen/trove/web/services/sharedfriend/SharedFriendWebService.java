/*
 * Fetches the friends shared with a given user through the base class's authenticated array
 * helper, and parses the reply as SharedFriend[].
 */
package com.talvafen.trove.web.services.sharedfriend;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.sharedfriend.SharedFriend;
import com.talvafen.trove.web.services.BaseWebService;

public class SharedFriendWebService extends BaseWebService implements ISharedFriendWebService {

    private static final String TAG = SharedFriendWebService.class.getName();

    public SharedFriendWebService(WebServiceLocator locator) {
        super(locator);
    }


    @Override
    public Request requestSharedFriends(Long sharerId, Response.Listener listener, Response.ErrorListener errorListener) {
        // This is a GET with no body, and sharerId 5 gives /users/5/sharedfriends. A null id
        // throws NullPointerException while the path is built.
        return requestAuthGsonArray(
                Request.Method.GET,
                "/users/" + sharerId.toString() + "/sharedfriends",
                SharedFriend[].class,
                null,
                listener,
                errorListener
        );
    }
}
