/*
 * Saves offers under a treasure and reads them back with getOffersByTreasure. A category, the
 * listing that belongs to it and then two offers for treasure 40 are all saved in one offMain
 * call. The test then checks the order of the offers, the mapping of enum codes, the bidder, the
 * place and the appointment time. The remote user id is set to 99 before any writes.
 */
package com.talvafen.trove.data.services.offer;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.enums.DeliveryMethod;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.data.enums.PaymentMethod;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.net.json.GsonFactory;
import com.talvafen.trove.web.offer.Offer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The offers on a treasure from the server saved under it and read back, as the selling details screen does. */
@RunWith(RobolectricTestRunner.class)
public class OfferDataServiceTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void offersOfATreasureReadBackNewestFirstWithBidderAndPlace() throws Exception {
        Gson gson = GsonFactory.create();
        // The category is stored first, because the treasure test shows that a listing whose
        // category is not stored is not kept.
        final List<Category> categories = gson.fromJson("[{'category_id':'1','name':'Home','listable':true}]",
                new TypeToken<List<Category>>() {}.getType());
        final Listing listing = gson.fromJson("{'treasure_id':'40','name':'Lamp','category_id':'1','price':20,"
                + "'culture_info':'en_GB','fixed_price':false,'location':{'lat':47.6,'lng':-122.3}}", Listing.class);
        // Offer 71 is the older one, with state 0 and no place. Offer 72 is newer, with state 1,
        // an appointment and a city.
        final List<Offer> offers = gson.fromJson("[{'offer_id':'71','price':15,'state':0,'created':'2016-05-01T10:00',"
                + "'last_action':'2016-05-01T10:00','payment_type':0,'delivery_type':0,'bidder':{'user_id':'8','name':'Bob Roe'}},"
                + "{'offer_id':'72','price':18,'state':1,'created':'2016-05-02T10:00','last_action':'2016-05-02T11:00',"
                + "'payment_type':0,'delivery_type':0,'appointment':'2016-05-03T09:30','location':{'city':'Seattle','area':'WA'},"
                + "'bidder':{'user_id':'9','name':'Cy Doe'}}]", new TypeToken<List<Offer>>() {}.getType());
        final DataAccessManager data = TroveApplication.getInstance().getDataComponent();
        data.getSettingsStore().setRemoteUserId(99L);

        List<Offer> back = StandIn.offMain(() -> {
            data.getCategoryService().saveCategories(categories, null, new HashSet<Long>());
            data.getTreasureService().saveTreasure(listing);
            data.getOfferService().saveOffers(offers, 40L);
            return data.getOfferService().getOffersByTreasure(40L, true);
        });
        // Results come newest first: offer 72 was created a day after offer 71, so it leads.
        assertEquals(Arrays.asList(72L, 71L), Arrays.asList(back.get(0).getRemoteId(), back.get(1).getRemoteId()));
        Offer newest = back.get(0);
        // The third argument is the float delta, so the price must match exactly.
        assertEquals(18, newest.price, 0);
        // The codes map as follows: state 1 is ACCEPTED, payment 0 is CREDIT_CARD and delivery 0
        // is IN_PERSON_PICKUP.
        assertEquals(OfferStatus.ACCEPTED, newest.getState());
        assertEquals(PaymentMethod.CREDIT_CARD, newest.getPaymentType());
        assertEquals(DeliveryMethod.IN_PERSON_PICKUP, newest.getDeliveryType());
        assertEquals("Cy Doe", newest.getBidderProfile().getDisplayName());
        // The offer JSON has no culture info, so the en_GB value here must come from stored
        // treasure 40.
        assertEquals("en_GB", newest.getCultureInfo());
        assertEquals("Seattle", newest.getLocation().getCity());
        // The expected millis come from parsing the same text with the app's Gson. The check
        // therefore tests the store round trip and not a fixed time zone.
        assertEquals(gson.fromJson("'2016-05-03T09:30'", org.joda.time.DateTime.class).getMillis(), newest.getAppointment().getMillis());
        assertEquals("Bob Roe", back.get(1).getBidderProfile().getDisplayName());
    }
}
