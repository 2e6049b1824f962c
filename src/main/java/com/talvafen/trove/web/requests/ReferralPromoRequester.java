/*
 * Loads the referral promo, posting it as a PromoPayload on the default EventBus before calling an
 * optional listener. Unlike the other loaders, errors are handled here, but they go to the
 * EventBus rather than to the caller, and the listener is never called on error. Callers that need
 * failures must subscribe for VolleyErrorPayload.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talvafen.trove.event.payload.PromoPayload;
import com.talvafen.trove.event.payload.VolleyErrorPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.promo.Promo;

import de.greenrobot.event.EventBus;

public class ReferralPromoRequester extends BaseRequester {

    public ReferralPromoRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public Request loadReferralPromo(final Response.Listener listener) {
        // The promo service call takes no argument besides the two callbacks.
        return getServiceFacade().getPromoWebService().requestReferralPromo(
                new Response.Listener<Promo>() {
                    @Override
                    public void onResponse(Promo response) {
                        handleResponse(response);
                    }

                    public void handleResponse(Promo response) {
                        EventBus.getDefault().post(new PromoPayload(response));

                        // The listener receives the Promo itself, after the payload post.
                        if (listener != null) listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and lost connections are dropped silently. Any other error is
                        // wrapped in a VolleyErrorPayload and handed to EventBus.getDefault().post.
                        if (!(error instanceof TimeoutError) && !(error instanceof NoConnectionError)) {
                            EventBus.getDefault().post(new VolleyErrorPayload(error));
                        }
                    }
                });
    }
}
