/*
 * Maps each payout operation to an authenticated call under the /payouts/ path through the base
 * class helpers. Listing uses the array helper and parses the reply as Payout[]. Create,
 * set-default and delete use the single-object helper and parse the reply as DeleteResponse. Only
 * create sends a body.
 */
package com.talvafen.trove.web.services.payout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.common.payout.CreatePayoutRequest;
import com.talvafen.trove.web.common.payout.Payout;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.services.BaseWebService;

public class PayoutWebService extends BaseWebService implements IPayoutWebService {

    private static final String TAG = PayoutWebService.class.getName();

    public PayoutWebService(WebServiceLocator locator) {
        super(locator);
    }

    @Override
    public Request requestPayouts(Response.Listener listener, Response.ErrorListener errorListener) {
        // This is a GET with no body, and the array variant parses the reply into Payout[].
        return requestAuthGsonArray(
                Request.Method.GET,
                "/payouts/",
                Payout[].class,
                null,
                listener,
                errorListener
        );
    }

    @Override
    public Request requestCreatePayout(CreatePayoutRequest request,
                                       Response.Listener listener, Response.ErrorListener errorListener) {
        // The POST sends the CreatePayoutRequest as its body, and the reply is parsed as
        // DeleteResponse.
        return requestAuthGson(
                Request.Method.POST,
                "/payouts/",
                DeleteResponse.class,
                request,
                listener,
                errorListener
        );
    }


    @Override
    public Request requestSetDefaultPayout(Long payoutId, Response.Listener listener, Response.ErrorListener errorListener) {
        // The id goes into the middle of the path, so id 42 gives /payouts/42/default/. A null id
        // throws NullPointerException before any request is built.
        return requestAuthGson(
                Request.Method.PATCH,
                "/payouts/" + payoutId.toString() + "/default/",
                DeleteResponse.class,
                null,
                listener,
                errorListener
        );
    }


    @Override
    public Request requestDeletePayout(Long payoutId, Response.Listener listener, Response.ErrorListener errorListener) {
        // This path has no trailing slash, unlike the set-default path, so id 42 gives
        // /payouts/42.
        return requestAuthGson(
                Request.Method.DELETE,
                "/payouts/" + payoutId.toString(),
                DeleteResponse.class,
                null,
                listener,
                errorListener
        );
    }

}
