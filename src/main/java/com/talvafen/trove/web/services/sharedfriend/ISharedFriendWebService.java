/*
 * Declares one Volley request builder for the friends shared with a given sharer.
 */
package com.talvafen.trove.web.services.sharedfriend;

import com.android.volley.Request;
import com.android.volley.Response;

public interface ISharedFriendWebService {

    public Request requestSharedFriends(
            Long sharerId, Response.Listener listener, Response.ErrorListener errorListener);

}
