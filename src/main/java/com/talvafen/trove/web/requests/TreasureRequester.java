/*
 * Loads the offers for a treasure, and loads a treasure's detail starting from one of its offers,
 * publishing results on the default EventBus. loadTreasureByOffer chains the two: it finds the
 * treasure locally, fetches its detail, posts it, then starts loadOffers, so an OffersPayload for
 * that treasure follows the TreasureDetailPayload.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Response;
import com.talvafen.trove.event.payload.OffersPayload;
import com.talvafen.trove.event.payload.TreasureDetailPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.offer.Offer;

import java.util.List;

import de.greenrobot.event.EventBus;

public class TreasureRequester extends BaseRequester {

    public TreasureRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public void loadOffers(final Long treasureId) {
        // The payload carries treasureId so subscribers can match the offers to their treasure.
        getServiceFacade().getOfferWebService().requestOffersByTreasure(treasureId, false,
                new Response.Listener<List<Offer>>() {
                    @Override
                    public void onResponse(List<Offer> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Offer> response) {
                        EventBus.getDefault().post(new OffersPayload(response, treasureId));
                    }
                }, null);
    }

    public void loadTreasureByOffer(Long offerId) {
        // The offer's treasure is looked up synchronously in the local data store before any
        // request is made, so the offer must already be stored locally.
        final Long treasureId = getDataStore().getTreasureService().getTreasureByOffer(offerId).getRemoteId();

        getServiceFacade().getTreasureWebService().requestTreasureDetail(treasureId,
                new Response.Listener<ListingDetails>() {
                    @Override
                    public void onResponse(ListingDetails response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ListingDetails response) {
                        EventBus.getDefault().post(new TreasureDetailPayload(response));

                        // Offers are requested with the remote id from the detail response, not
                        // the id looked up above.
                        loadOffers(response.getRemoteId());
                    }
                }, null);
    }
}
