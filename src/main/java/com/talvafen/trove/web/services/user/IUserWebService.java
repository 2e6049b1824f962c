/*
 * Declares how to fetch one user's Seller record by id, with Volley success and error listeners.
 */
package com.talvafen.trove.web.services.user;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.model.user.Seller;

public interface IUserWebService {
  Request requestUser(Long userId, Response.Listener<Seller> listener, Response.ErrorListener errorListener);
}
