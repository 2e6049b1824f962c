/*
 * Builds authenticated Volley requests for offers. Listing offers passes the caller's listeners
 * straight through, while every call that changes an offer wraps the caller's listener. On success
 * the wrapper first posts an event on the default EventBus, carrying an offer id or, after adding,
 * a treasure's remote id, and then forwards the response to the caller's listener if one was
 * given. Failures go only to the error listener, so no event is posted for them.
 */
package com.talvafen.trove.web.services.offer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.bus.event.IdRequest;
import com.talvafen.trove.bus.event.TreasureIdRequest;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.offer.AcceptOfferRequest;
import com.talvafen.trove.web.offer.DeliveryOption;
import com.talvafen.trove.web.offer.Offer;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.services.BaseWebService;

import de.greenrobot.event.EventBus;

public class OfferWebService extends BaseWebService implements IOfferWebService {
	private static final String TAG = OfferWebService.class.getName();
	
	public OfferWebService(WebServiceLocator webServiceLocator) {
		super(webServiceLocator);
	}

	@Override
	public Request requestOffersByTreasure(Long treasureId, Boolean includeOldOffers, Response.Listener listener, Response.ErrorListener errorListener) {
        // The flag is rendered by toString, giving for example
        // /offers/treasure/12?include_old_offers=true; a null treasureId or a null flag throws
        // NullPointerException.
        return requestAuthGsonArray(Request.Method.GET, "/offers/treasure/" + treasureId.toString() + "?include_old_offers=" + includeOldOffers.toString(), Offer[].class, null, listener, errorListener);
    }

    @Override
    public Request requestCancelAcceptedOffer(final Long offerId, final Long reason, final Response.Listener listener, Response.ErrorListener errorListener) {
    	// PATCH with no body; offer 4 with reason 2 targets /offers/4/cancel/reason/2.
    	return requestAuthGson(Request.Method.PATCH, "/offers/" + offerId.toString() + "/cancel/reason/" + reason.toString(), DeleteResponse.class, null, new Response.Listener() {
    		@Override
    		public void onResponse(Object response) {
    			// The cast holds because DeleteResponse is the type the base request was asked to
    			// parse.
    			handleResponse((DeleteResponse)response);
    		}
    		
    		public void handleResponse(DeleteResponse response) {
    			// The event goes out before the caller's listener runs, and it goes out even when
    			// that listener is null.
    			EventBus.getDefault().post(new IdRequest(offerId));
    			
    			if(listener != null) {
	    			listener.onResponse(response);
    			}
    		}
		}, errorListener);
    }
    
    @Override
    public Request requestCancelActiveOffer(final Long offerId, final Response.Listener listener, Response.ErrorListener errorListener) {
    	// Declining an active offer is a bodiless PATCH to its decline path, with the same
    	// post-then-forward handling of the reply.
    	return requestAuthGson(Request.Method.PATCH, "/offers/" + offerId.toString() + "/decline", DeleteResponse.class, null, new Response.Listener() {
    		@Override
    		public void onResponse(Object response) {
    			handleResponse((DeleteResponse)response);
    		}
    		
    		public void handleResponse(DeleteResponse response) {
    			EventBus.getDefault().post(new IdRequest(offerId));
    			
    			if(listener != null) {
	    			listener.onResponse(response);
    			}
    		}
		}, errorListener);
    }
    
    @Override
    public Request requestCompleteOffer(final Long offerId, final Response.Listener listener, Response.ErrorListener errorListener) {
    	// Completion follows the same pattern and posts the offer id on success.
    	return requestAuthGson(Request.Method.PATCH, "/offers/" + offerId.toString() + "/complete", DeleteResponse.class, null, new Response.Listener() {
    		@Override
    		public void onResponse(Object response) {
    			handleResponse((DeleteResponse)response);
    		}
    		
    		public void handleResponse(DeleteResponse response) {
    			EventBus.getDefault().post(new IdRequest(offerId));
    			
    			if(listener != null) {
	    			listener.onResponse(response);
    			}
    		}
		}, errorListener);
    }


    @Override
    public Request requestAddOffer(final DeliveryOption offer, final Response.Listener listener, Response.ErrorListener errorListener) {
    	// The delivery option is the POST body, and its reply is parsed as a DeleteResponse.
    	return requestAuthGson(Request.Method.POST, "/offers", DeleteResponse.class, offer, new Response.Listener() {
    		@Override
    		public void onResponse(Object response) {
    			handleResponse((DeleteResponse)response);
    		}
    		
    		public void handleResponse(DeleteResponse response) {
    			// getRemoteId is read when the reply arrives, not when the request is built, so
    			// any change to the captured object in between shows up in the event.
    			EventBus.getDefault().post(new TreasureIdRequest(offer.getRemoteId()));
    			
    			if(listener != null) {
	    			listener.onResponse(response);
    			}
    		}
		}, errorListener);
    }

	@Override
	public Request requestAcceptOffer(final AcceptOfferRequest request, final Response.Listener listener, Response.ErrorListener errorListener) {
    	// Acceptance is a PUT of the whole request object to the offers collection path rather
    	// than to a per-offer path.
    	return requestAuthGson(Request.Method.PUT, "/offers/", DeleteResponse.class, request, new Response.Listener() {
    		@Override
    		public void onResponse(Object response) {
    			handleResponse((DeleteResponse)response);
    		}
    		
    		public void handleResponse(DeleteResponse response) {
    			// The event carries the accept request's remote id, which is also read at reply
    			// time.
    			EventBus.getDefault().post(new IdRequest(request.getRemoteId()));
    			
    			if(listener != null) {
	    			listener.onResponse(response);
    			}
    		}
		}, errorListener);
	}


}
