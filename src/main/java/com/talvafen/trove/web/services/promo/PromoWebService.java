/*
 * Fetches the referral promotion with an authenticated GET to /promos/referral, and the base
 * class's Gson helper parses the reply into a Promo.
 */
package com.talvafen.trove.web.services.promo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.promo.Promo;
import com.talvafen.trove.web.services.BaseWebService;

public class PromoWebService extends BaseWebService implements IPromoWebService {

    private static final String TAG = PromoWebService.class.getName();

    public PromoWebService(WebServiceLocator locator) {
        super(locator);
    }

    /**
     * No body is sent and both listeners pass through unchanged. The method returns whatever
     * requestAuthGson builds.
     */
    @Override
    public Request requestReferralPromo(Response.Listener listener, Response.ErrorListener errorListener) {

        // promo to request
        return requestAuthGson(
                Request.Method.GET,
                "/promos/referral",
                Promo.class,
                null,
                listener,
                errorListener
        );
    }
}
