/*
 * Declares one Volley request builder for fetching the referral promotion.
 */
package com.talvafen.trove.web.services.promo;

import com.android.volley.Request;
import com.android.volley.Response;

public interface IPromoWebService {

    public Request requestReferralPromo(Response.Listener listener, Response.ErrorListener errorListener);

}
