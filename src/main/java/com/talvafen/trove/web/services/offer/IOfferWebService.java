/*
 * Contract for offers on a treasure: list them, add one, accept one, decline an active offer,
 * cancel an accepted one with a reason, and complete one. Each call returns the Volley request
 * built for the given success and error listeners.
 */
package com.talvafen.trove.web.services.offer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.offer.AcceptOfferRequest;
import com.talvafen.trove.web.offer.DeliveryOption;

public interface IOfferWebService {

    public Request requestOffersByTreasure(Long treasureId, Boolean includeOldOffers, Response.Listener listener, Response.ErrorListener errorListener);

    /**
     * reason is a Long code, not free text.
     */
    public Request requestCancelAcceptedOffer(Long offerId, Long reason, Response.Listener listener,
			Response.ErrorListener errorListener);
    
    public Request requestCancelActiveOffer(Long offerId, Response.Listener listener,
			Response.ErrorListener errorListener);
    
    public Request requestCompleteOffer(Long offerId, Response.Listener listener, Response.ErrorListener errorListener);

    public Request requestAddOffer(DeliveryOption offerDTO, Response.Listener listener, Response.ErrorListener errorListener);

    public Request requestAcceptOffer(AcceptOfferRequest acceptOfferRequest,
			Response.Listener listener, Response.ErrorListener errorListener);
	
}
