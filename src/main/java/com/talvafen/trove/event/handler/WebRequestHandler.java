/*
 * Maps each fetch event from the bus onto one web load. Every onEventAsync method builds a new
 * requester from the shared WebServiceLocator and DataAccessManager and calls a single load
 * method, passing the event's value when the load takes one. No results come back to this class;
 * the requesters are given the DataAccessManager instead. Handlers run on EventBus async threads,
 * so several fetches can be in flight at once.
 */
package com.talvafen.trove.event.handler;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.bus.events.values.AvailabilitiesFetchEvent;
import com.talvafen.trove.bus.events.values.BuyingTreasuresFetchEvent;
import com.talvafen.trove.bus.events.values.FavoriteTreasuresFetchEvent;
import com.talvafen.trove.bus.events.values.OffersFetchEvent;
import com.talvafen.trove.bus.events.values.ReferralPromoFetchEvent;
import com.talvafen.trove.bus.events.values.ReviewsFetchEvent;
import com.talvafen.trove.bus.events.values.SellingTreasuresFetchEvent;
import com.talvafen.trove.bus.events.values.SharedFriendsFetchEvent;
import com.talvafen.trove.bus.events.values.TreasureDetailFetchEvent;
import com.talvafen.trove.bus.events.values.UserFetchEvent;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.requests.AvailabilityRequester;
import com.talvafen.trove.web.requests.ReferralPromoRequester;
import com.talvafen.trove.web.requests.ReviewRequester;
import com.talvafen.trove.web.requests.SharedFriendRequester;
import com.talvafen.trove.web.requests.TreasureListRequester;
import com.talvafen.trove.web.requests.TreasureRequester;
import com.talvafen.trove.web.requests.UserRequester;

public class WebRequestHandler {

    WebServiceLocator webService;
    DataAccessManager dataStore;

    public WebRequestHandler(TroveApplication application) {
        this.webService = new WebServiceLocator(application);
        this.dataStore = new DataAccessManager(application);
    }

    public void onEventAsync(ReferralPromoFetchEvent event) {
        ReferralPromoRequester referralRequester = new ReferralPromoRequester(webService, dataStore);
        // The referral load is called with null, and nothing from the event is used.
        referralRequester.loadReferralPromo(null);
    }

    public void onEventAsync(FavoriteTreasuresFetchEvent event) {
        TreasureListRequester treasureListRequester = new TreasureListRequester(webService, dataStore);
        // The favorites load takes no argument, so the event only acts as a trigger.
        treasureListRequester.loadFavoriteTreasures();
    }

    public void onEventAsync(SellingTreasuresFetchEvent event) {
        TreasureListRequester treasureListRequester = new TreasureListRequester(webService, dataStore);
        // event.value is passed as-is to the selling load.
        treasureListRequester.loadSellingTreasures(event.value);
    }

    public void onEventAsync(BuyingTreasuresFetchEvent event) {
        TreasureListRequester treasureListRequester = new TreasureListRequester(webService, dataStore);
        // As with favorites, the buying load takes no argument.
        treasureListRequester.loadBuyingTreasures();
    }

    public void onEventAsync(TreasureDetailFetchEvent event) {
        TreasureListRequester treasureListRequester = new TreasureListRequester(webService, dataStore);
        // Unboxing means a null value throws before any request is made.
        treasureListRequester.loadTreasureDetail(event.value.longValue());
    }

    public void onEventAsync(OffersFetchEvent event) {
        TreasureRequester treasureRequester = new TreasureRequester(webService, dataStore);
        // This is the same offers load that TreasureHandler makes after saving a treasure detail.
        treasureRequester.loadOffers(event.value);
    }

    public void onEventAsync(ReviewsFetchEvent event) {
        ReviewRequester reviewRequester = new ReviewRequester(webService, dataStore);
        reviewRequester.loadReviews(event.value);
    }

    public void onEventAsync(UserFetchEvent event) {
        UserRequester userRequester = new UserRequester(webService, dataStore);
        // Loads the user given by the event's value, unlike SyncRequest, which reloads the current
        // user.
        userRequester.loadUser(event.value);
    }

    public void onEventAsync(SharedFriendsFetchEvent event) {
        SharedFriendRequester sharedFriendRequester = new SharedFriendRequester(webService, dataStore);
        sharedFriendRequester.loadSharedFriends(event.value);
    }

    public void onEventAsync(AvailabilitiesFetchEvent event) {
        AvailabilityRequester availabilityRequester = new AvailabilityRequester(webService, dataStore);
        // This is the same call TreasureHandler makes on refresh, but for the user id in the event
        // rather than the stored one.
        availabilityRequester.loadAvailabilities(event.value, null);
    }
}
