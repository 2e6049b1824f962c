/*
 * Declares Volley request builders for listing, creating, making default and deleting payouts.
 * Each one takes a success listener and an error listener and returns the request.
 */
package com.talvafen.trove.web.services.payout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.common.payout.CreatePayoutRequest;

public interface IPayoutWebService {

    public Request requestPayouts(Response.Listener listener, Response.ErrorListener errorListener);


    public Request requestCreatePayout(CreatePayoutRequest request,
                                       Response.Listener listener, Response.ErrorListener errorListener);


    /**
     * The implementation calls toString() on payoutId, so payoutId must not be null here or in the
     * delete call.
     */
    public Request requestSetDefaultPayout(Long payoutId, Response.Listener listener, Response.ErrorListener errorListener);


    public Request requestDeletePayout(Long payoutId, Response.Listener listener, Response.ErrorListener errorListener);

}
