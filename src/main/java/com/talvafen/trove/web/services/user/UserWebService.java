/*
 * Fetches a user's Seller record with a GET through BaseWebService's requestAuthGson. The parsed
 * Seller goes directly to the caller's listener, and no bus event is posted.
 */
package com.talvafen.trove.web.services.user;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.user.Seller;
import com.talvafen.trove.web.services.BaseWebService;

public class UserWebService extends BaseWebService implements IUserWebService {

  private final static String TAG = UserWebService.class.getName();

  public UserWebService(WebServiceLocator webServiceLocator) {
    super(webServiceLocator);
  }

  @Override
  public Request requestUser(Long userId, Response.Listener<Seller> listener, Response.ErrorListener errorListener) {
    return requestAuthGson(
        Request.Method.GET,
        userId != null ? "/user/" + userId.toString() : "/user/",
        Seller.class,
        null,
        listener,
        errorListener
    );
  }
}
