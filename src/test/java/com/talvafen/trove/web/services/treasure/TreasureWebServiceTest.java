/*
 * Runs a listing through the treasure and offer web services. A seller signs in anonymously and
 * creates a listing, and searches by category and by text must find it. A second anonymous user
 * then makes an offer, and switching the stored token back to the seller's makes the selling
 * status report one listing needing action. Which user a request acts for is set only by the auth
 * token in the settings store, so the order of sign-ins and token swaps carries the test.
 */
package com.talvafen.trove.web.services.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.listing.ActionRequired;
import com.talvafen.trove.web.listing.DeliveryMethods;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ParameterizedListing;
import com.talvafen.trove.web.listing.PaymentMethods;
import com.talvafen.trove.web.model.auth.AuthDto;
import com.talvafen.trove.web.model.location.LocationItem;
import com.talvafen.trove.web.offer.DeliveryOption;
import com.talvafen.trove.web.requests.AuthenticationRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TreasureWebServiceTest {

    private StandIn standIn;
    private WebServiceLocator web;
    private DataAccessManager data;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        web = TroveApplication.getInstance().getWebComponent();
        data = TroveApplication.getInstance().getDataComponent();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Signs a new anonymous user in (the app stores the token) and returns the token. */
    private String signIn() throws Exception {
        AtomicReference<Object> session = new AtomicReference<>();
        new AuthenticationRequester(web, data).loginAnonymously(new AuthDto(), session::set, null);
        StandIn.await("the session", session::get);
        return data.getSettingsStore().getAuthToken();
    }

    private List<Listing> search(long category, String text) throws Exception {
        AtomicReference<List<Listing>> found = new AtomicReference<>();
        // Only the category and text filters are set here. The response is cast to a list of
        // Listing, and await returns it once the callback has stored it.
        web.getTreasureWebService().requestTreasures(category, null, text, null, null, null, null, 20, 0, 0,
                response -> found.set((List<Listing>) response), null);
        return StandIn.await("the listings", found::get);
    }

    @Test
    public void listedTreasureIsFoundAndAnOfferOnItNeedsTheSellersAction() throws Exception {
        String seller = signIn();
        ParameterizedListing draft = new ParameterizedListing();
        draft.name = "Oak rocking chair";
        draft.details = "Solid oak, a little worn";
        draft.setRemoteCategoryId(3L);
        draft.price = 40.0;
        draft.cultureInfo = "en_US";
        draft.fixedPrice = false;
        draft.paymentMethods = new PaymentMethods();
        draft.paymentMethods.cashPaymentsAllowed = true;
        draft.deliveryMethods = new DeliveryMethods();
        draft.deliveryMethods.setInPersonPickupAllowed(true);
        draft.setLocation(new LocationItem());
        draft.getLocation().setLat(51.5);
        draft.getLocation().setLng(-0.12);
        draft.getLocation().setCity("London");
        draft.setParameters(Collections.singletonMap("Condition", "Good"));
        AtomicReference<Listing> created = new AtomicReference<>();
        web.getTreasureWebService().requestCreateTreasure(draft, response -> created.set((Listing) response), null);
        // The new listing's remote id is what every later check compares against.
        long treasureId = StandIn.await("the new treasure", created::get).getRemoteId();

        // listed under its category's parent, found by a word of its name, not by another word
        assertEquals(treasureId, (long) search(1L, null).get(0).getRemoteId());
        // "ROCKING" in capitals still finds "rocking" in the name, while "sofa" appears in neither
        // name nor details.
        assertEquals(treasureId, (long) search(2L, "ROCKING").get(0).getRemoteId());
        assertTrue(search(2L, "sofa").isEmpty());

        // A second anonymous sign-in replaces the stored token, so the offer comes from a user
        // other than the seller.
        signIn();
        DeliveryOption offer = new DeliveryOption();
        offer.init();
        offer.setRemoteId(treasureId);
        offer.amount = 35.0;
        AtomicReference<Object> sent = new AtomicReference<>();
        web.getOfferWebService().requestAddOffer(offer, sent::set, null);
        StandIn.await("the offer", sent::get);

        // Restoring the seller's token makes the status request act for the seller, who must see
        // one listing needing action, the one just offered on.
        data.getSettingsStore().setAuthToken(seller);
        AtomicReference<ActionRequired> status = new AtomicReference<>();
        web.getTreasureWebService().requestSellingStatus(status::set, null);
        StandIn.await("the selling status", status::get);
        assertEquals(1, (int) status.get().getActionRequiredTreasureCount());
        assertEquals(treasureId, (long) status.get().getActionRequiredTreasureId());
    }
}
