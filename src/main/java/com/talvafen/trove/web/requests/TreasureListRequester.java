/*
 * Loads favorite, selling and buying treasure lists and a single treasure detail, publishing the
 * lists on the default EventBus. Favorites arrive as Listing objects in a TreasuresPayload, while
 * selling and buying both arrive as ListingDetails in a DetailedTreasuresPayload, so a subscriber
 * to that payload cannot tell from its type which of the two loads produced it.
 */
package com.talvafen.trove.web.requests;

import com.android.volley.Response;
import com.talvafen.trove.event.payload.DetailedTreasuresPayload;
import com.talvafen.trove.event.payload.TreasuresPayload;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * These loaders return nothing and take no listener. Results leave only through EventBus.getDefault().post, and
 * failures reach no callback since null is the error listener.
 */
public class TreasureListRequester extends BaseRequester {

    public TreasureListRequester(WebServiceLocator serviceFacade, DataAccessManager dataStore) {
        super(serviceFacade, dataStore);
    }

    public void loadFavoriteTreasures() {
        // Unlike the selling load, favorites take no user id argument.
        getServiceFacade().getFavoriteWebService().requestFavoriteTreasures(Integer.MAX_VALUE, 0,
                new Response.Listener<List<Listing>>() {
                    @Override
                    public void onResponse(List<Listing> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<Listing> response) {
                        // Favorites use TreasuresPayload, a different type from the detailed
                        // lists, so they are handled by separate subscribers.
                        EventBus.getDefault().post(new TreasuresPayload(response));
                    }
                }, null);
    }

    public void loadSellingTreasures(Long userId) {
        // The userId is forwarded to the service but not kept in the payload, so subscribers get
        // no record of whose listings these are.
        getServiceFacade().getTreasureWebService().requestSellingTreasures(userId, Integer.MAX_VALUE, 0,
                new Response.Listener<List<ListingDetails>>() {
                    @Override
                    public void onResponse(List<ListingDetails> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<ListingDetails> response) {
                        EventBus.getDefault().post(new DetailedTreasuresPayload(response));
                    }
                }, null);
    }

    public void loadBuyingTreasures() {
        // Buying, like favorites, takes no user id, and it posts the same payload type as selling.
        getServiceFacade().getTreasureWebService().requestBuyingTreasures(Integer.MAX_VALUE, 0,
                new Response.Listener<List<ListingDetails>>() {
                    @Override
                    public void onResponse(List<ListingDetails> response) {
                        handleResponse(response);
                    }

                    public void handleResponse(List<ListingDetails> response) {
                        EventBus.getDefault().post(new DetailedTreasuresPayload(response));
                    }
                }, null);
    }

    /**
     * The request is still sent even though its result is ignored. Nothing is handed to EventBus from
     * this call.
     */
    public void loadTreasureDetail(long treasureId) {
        getServiceFacade().getTreasureWebService().requestTreasureDetail(treasureId,
                new Response.Listener<ListingDetails>() {
                    @Override
                    public void onResponse(ListingDetails response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ListingDetails response) {
                        // The detail response is not used here.
                    }
                }, null);
    }
}
