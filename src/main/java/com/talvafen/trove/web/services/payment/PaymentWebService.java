/*
 * Implements the payment contract by passing everything to the base class's authenticated Gson
 * helper, which builds the request from a method, a path, a response class and an optional body.
 */
package com.talvafen.trove.web.services.payment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.payment.ClientTokenResponse;
import com.talvafen.trove.web.services.BaseWebService;

public class PaymentWebService extends BaseWebService implements IPaymentWebService {

    private static final String TAG = PaymentWebService.class.getName();

    public PaymentWebService(WebServiceLocator locator) {
        super(locator);
    }

    @Override
    public Request requestClientToken(Response.Listener listener, Response.ErrorListener errorListener) {
        // This is a GET with no body, and the reply is parsed as ClientTokenResponse. The request
        // built by requestAuthGson is returned to the caller unchanged.
        return requestAuthGson(
                Request.Method.GET,
                "/payments/client_token/",
                ClientTokenResponse.class,
                null,
                listener,
                errorListener
        );
    }

}
