/*
 * Sets up trades for tests by signing in test users and sending availability, listings and offers
 * through the app's own web services, then waiting on each answer with StandIn.await. signIn first
 * makes sure the app has an anonymous session, then logs in with a Facebook token, sets an e-mail
 * and waits until the user data task has stored the user. sellerTreasure and offer both call
 * signIn first, so each one switches the app to that user. Answers land in small Object arrays
 * that the listeners fill and the waits poll.
 */
package com.talvafen.trove;

import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.appstart.tasks.UserDataTask;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.enums.SettingKey;
import com.talvafen.trove.web.listing.DeliveryMethods;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ParameterizedListing;
import com.talvafen.trove.web.listing.PaymentMethods;
import com.talvafen.trove.web.common.preferences.PreferencesRequest;
import com.talvafen.trove.web.model.auth.AuthCredentials;
import com.talvafen.trove.web.model.auth.UserSession;
import com.talvafen.trove.web.model.location.LocationItem;
import com.talvafen.trove.web.model.schedule.Schedule;
import com.talvafen.trove.web.offer.DeliveryOption;
import com.talvafen.trove.web.offer.Offer;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import org.joda.time.DateTime;

import java.util.List;

/** Test helper: the users of the buying and selling jobs, signed in and trading through the app's own requesters. */
public final class Traders {

    /** The start of the half hour the seller is free, tomorrow at 10:00. */
    public static final DateTime SLOT = DateTime.now().plusDays(1).withTime(10, 0, 0, 0);

    private Traders() {
    }

    /**
     * Signs the app in as the user of this Facebook token (a new user on its first use, the anonymous
     * user the first time, after the app start has made it) through the app's login requester, gives the user an e-mail on the server,
     * then runs the user data task the login task starts, and waits until the user (its id, with the e-mail),
     * the configs and the logged-in mark are stored. Returns the user's id.
     */
    public static long signIn(String facebookToken) throws Exception {
        TroveApplication app = TroveApplication.getInstance();
        final DataAccessManager data = app.getDataComponent();
        // A null token means the app start has not run yet. The sync thread is then started, and
        // the wait needs both the anonymous token and the categories, which are read off the main
        // thread.
        if (data.getSettingsStore().getAuthToken() == null) {
            app.startSyncThread();
            StandIn.await("the app start", () -> data.getSettingsStore().getAuthToken() != null
                    && StandIn.offMain(() -> data.getCategoryService().hasCategories()));
        }
        AuthCredentials credentials = new AuthCredentials();
        credentials.facebookToken = facebookToken;
        credentials.anonymousAccessToken = data.getSettingsStore().getAuthToken();
        // Slot 0 takes the login answer and slot 1 the preferences answer; each listener writes
        // its own slot, and each wait polls that slot.
        final Object[] done = new Object[2];
        // The error listener is null, so a failed login leaves done[0] null and the wait fails
        // when it times out.
        new AuthenticationRequester(app.getWebComponent(), data).loginWithAuthToken(credentials, r -> done[0] = r, null);
        StandIn.await("the login of " + facebookToken, () -> done[0]);
        final String email = facebookToken + "@example.com";
        PreferencesRequest preferences = new PreferencesRequest();
        preferences.email = email;
        app.getWebComponent().getPreferencesWebService().requestUpdatePreferences(preferences, r -> done[1] = r, null);
        StandIn.await("the e-mail of " + facebookToken, () -> done[1]);
        // The task runs on its own thread, because the data services refuse the main thread. Its
        // results show up only in the stores polled below.
        new Thread(new UserDataTask(app.getWebComponent(), data)).start();
        // The id comes from the login answer, so the wait below can confirm that the stored user
        // is this one.
        final Long user = ((UserSession) done[0]).getRemoteId();
        // All four conditions must hold in the same poll. A stored OFFER_TIMEOUT_HRS value is
        // taken as the sign that the configs have arrived.
        StandIn.await("the user data of " + facebookToken, () -> data.getSettingsStore().isLoggedIn()
                && user.equals(data.getSettingsStore().getRemoteUserId()) // a reload of the user before may set its id back
                && email.equals(data.getSettingsStore().getEmail())
                && data.getStringStore().getValue(SettingKey.OFFER_TIMEOUT_HRS.name()) != null);
        return user;
    }

    /**
     * As "seller", free for the half hour at SLOT: lists an oak table in San Francisco for pickup and
     * cash, and for card or shipping if asked. Returns the treasure's id.
     */
    public static long sellerTreasure(boolean credit, boolean shipping) throws Exception {
        signIn("seller");
        TroveApplication app = TroveApplication.getInstance();
        Schedule slot = new Schedule();
        slot.setIsDate();
        slot.setStartDate(SLOT);
        slot.setEndDate(SLOT.plusMinutes(30));
        final Object[] saved = new Object[2];
        // The availability and the listing requests are sent together. Slot 0 takes the
        // availability answer, slot 1 the created listing, and the wait below needs both.
        app.getWebComponent().getAvailabilityWebService().requestAddAvailability(slot, r -> saved[0] = r, null);
        ParameterizedListing listing = new ParameterizedListing();
        listing.name = "Oak table";
        listing.categoryId = "4";
        listing.price = 40.0;
        listing.cultureInfo = "en_US";
        listing.fixedPrice = false;
        listing.paymentMethods = new PaymentMethods();
        listing.paymentMethods.cashPaymentsAllowed = true;
        listing.paymentMethods.creditPaymentsAllowed = credit;
        listing.deliveryMethods = new DeliveryMethods();
        listing.deliveryMethods.setInPersonPickupAllowed(true);
        listing.deliveryMethods.setShippingAllowed(shipping);
        LocationItem location = new LocationItem();
        location.setLat(37.77);
        location.setLng(-122.42);
        location.setStreetLine1("12", "Main St");
        location.setCity("San Francisco");
        location.setArea("CA");
        listing.setLocation(location);
        app.getWebComponent().getTreasureWebService().requestCreateTreasure(listing, r -> saved[1] = r, null);
        StandIn.await("the listing", () -> saved[0] != null && saved[1] != null);
        // The treasure's id is read from the listing answer returned by the server.
        return ((Listing) saved[1]).getRemoteId();
    }

    /** The offers on the treasure (old ones too) as the signed-in user reads them from the server. */
    public static List<Offer> offersOnServer(long treasureId) throws Exception {
        final Object[] offers = new Object[1];
        TroveApplication.getInstance().getWebComponent().getOfferWebService()
                .requestOffersByTreasure(treasureId, true, r -> offers[0] = r, null);
        // The cast is unchecked; await returns whatever the listener stored, as soon as it is
        // non-null.
        return (List<Offer>) StandIn.await("the offers", () -> offers[0]);
    }

    /** As the user of this Facebook token: a cash offer for pickup of this amount on the treasure. */
    public static void offer(String facebookToken, long treasureId, double amount) throws Exception {
        signIn(facebookToken);
        DeliveryOption offer = new DeliveryOption();
        offer.init();
        offer.amount = amount;
        // The treasure's id is passed as the offer's remote id, which is how this request names
        // the treasure being offered on.
        offer.setRemoteId(treasureId);
        final Object[] done = new Object[1];
        TroveApplication.getInstance().getWebComponent().getOfferWebService().requestAddOffer(offer, r -> done[0] = r, null);
        // Returns as soon as any answer arrives; the answer itself is not checked.
        StandIn.await("the offer of " + facebookToken, () -> done[0]);
    }
}
