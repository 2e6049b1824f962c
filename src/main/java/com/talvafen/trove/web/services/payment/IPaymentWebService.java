/*
 * Declares a single Volley request builder for fetching a payment client token.
 */
package com.talvafen.trove.web.services.payment;

import com.android.volley.Request;
import com.android.volley.Response;

public interface IPaymentWebService {

    public Request requestClientToken(Response.Listener listener, Response.ErrorListener errorListener);


}
