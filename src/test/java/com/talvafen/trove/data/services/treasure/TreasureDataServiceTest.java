/*
 * Checks the local treasure store: categories, distance bands and listings parsed with the app's
 * Gson setup are saved, then read back through the data component's services. Each storage call
 * runs through StandIn.offMain, which hands its result back to the test. The first test filters by
 * a category tree, orders by distance band, matches keywords regardless of case, and pages with a
 * limit and an offset. The second saves a full detail, reads back its seller, parameters and the
 * signed-in buyer's offer, and shows that a listing of an unstored category is dropped.
 */
package com.talvafen.trove.data.services.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.access.DataAccessManager;
import com.talvafen.trove.data.search.SearchParams;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ListingDetails;
import com.talvafen.trove.web.model.band.Band;
import com.talvafen.trove.web.model.category.Category;
import com.talvafen.trove.web.net.json.GsonFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Listings from the server saved locally and read back by category, as the market grid does offline. */
@RunWith(RobolectricTestRunner.class)
public class TreasureDataServiceTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /**
     * Builds one listing as single-quoted JSON, which the Gson parse accepts; price is ten times
     * the id, the id must be one digit because it completes the day in last_action, and state 1
     * keeps a listing while the first test expects state 3 left out.
     */
    private static String listing(long id, String name, long category, int state, double lat) {
        return "{'treasure_id':'" + id + "','name':'" + name + "','category_id':'" + category
                + "','price':" + (10 * id) + ",'culture_info':'en_US','fixed_price':true,"
                + "'location':{'lat':" + lat + ",'lng':-122.33,'city':'Seattle','area':'WA'},"
                + "'selling_state':{'state':" + state + ",'last_action':'2016-05-0" + id + "T10:00'}}";
    }

    private static List<String> names(List<Listing> listings) {
        List<String> names = new ArrayList<>();
        for (Listing listing : listings) {
            names.add(listing.name);
        }
        return names;
    }

    @Test
    public void savedListingsReadBackByCategoryTreeKeywordBandAndPage() throws Exception {
        Gson gson = GsonFactory.create();
        // Lamps (2) is a subcategory of Home (1), so a search on Home also matches listings in
        // category 2.
        final List<Category> categories = gson.fromJson("[{'category_id':'1','name':'Home','listable':true,"
                + "'sub_categories':[{'category_id':'2','name':'Lamps','listable':true}]},"
                + "{'category_id':'3','name':'Cars','listable':true}]", new TypeToken<List<Category>>() {}.getType());
        // Band index 0 spans 0 to 5000 and index 1 spans 5001 to 50000; if these are metres,
        // listing 4, 0.01 degree of latitude away (about 1.1 km), falls in band 0, and listing 2,
        // 0.20 degree away (about 22 km), falls in band 1.
        final List<Band> bands = gson.fromJson("[{'band_id':'1','index':0,'min_distance':0,'max_distance':5000},"
                + "{'band_id':'2','index':1,'min_distance':5001,'max_distance':50000}]", new TypeToken<List<Band>>() {}.getType());
        // 1 and 4 lie near (band 0), 2 farther (band 1); 3 is in another category, 5 is sold
        final List<Listing> listings = gson.fromJson("[" + listing(1, "Brass lamp", 2, 1, 47.60) + ","
                + listing(2, "Oak table Lamp", 1, 1, 47.80) + "," + listing(3, "Red lamp car", 3, 1, 47.60) + ","
                + listing(4, "Chair", 1, 1, 47.61) + "," + listing(5, "Sold lamp", 2, 3, 47.60) + "]",
                new TypeToken<List<Listing>>() {}.getType());
        final DataAccessManager data = TroveApplication.getInstance().getDataComponent();
        final Location here = new Location("test");
        here.setLatitude(47.60);
        here.setLongitude(-122.33);
        // A search on Home alone; this same object is changed below for the keyword and paging
        // runs.
        final SearchParams home = new SearchParams(Arrays.asList(1L), null);

        List<String> all = StandIn.offMain(() -> {
            // Categories are saved before listings, since a listing whose category is not stored
            // is not kept, as the next test shows.
            data.getCategoryService().saveCategories(categories, null, new HashSet<Long>());
            data.getBandService().saveBands(bands);
            data.getTreasureService().saveTreasures(listings);
            // Limit 24 and offset 0 take every match, as only three qualify.
            return names(data.getTreasureService().getTreasures(home, here, 24, 0));
        });
        // the near band first, then the farther one; the other category and the sold one left out
        assertEquals(new HashSet<>(Arrays.asList("Brass lamp", "Chair")), new HashSet<>(all.subList(0, 2)));
        // Order within the near band is not fixed, so the first two are compared as a set, while
        // the third must be the farther listing.
        assertEquals(Arrays.asList("Oak table Lamp"), all.subList(2, all.size()));

        // Uppercase LAMP still matches both lamps in the Home tree; the lamp car is outside that
        // tree and the sold lamp is left out, so the count is 2.
        home.setKeywords("LAMP");
        assertEquals(Arrays.asList("Brass lamp", "Oak table Lamp"),
                StandIn.offMain(() -> names(data.getTreasureService().getTreasures(home, here, 24, 0))));
        assertEquals(2, (int) StandIn.offMain(() -> data.getTreasureService().getTreasuresCount(home)));

        home.setKeywords(null);
        // Without a location, a limit of 2 at offset 0 and then at offset 2 must together give the
        // three matches, with the set and size checks proving none repeats.
        List<String> pages = StandIn.offMain(() -> names(data.getTreasureService().getTreasures(home, null, 2, 0)));
        assertEquals(2, pages.size());
        pages.addAll(StandIn.offMain(() -> names(data.getTreasureService().getTreasures(home, null, 2, 2))));
        assertEquals(new HashSet<>(Arrays.asList("Brass lamp", "Oak table Lamp", "Chair")), new HashSet<>(pages));
        assertEquals(3, pages.size());
    }

    @Test
    public void detailReadsBackWithSellerParametersAndTheSignedInBuyersOffer() throws Exception {
        Gson gson = GsonFactory.create();
        // Only category 1 is stored, which the listing in category 5 further down lacks.
        final List<Category> categories = gson.fromJson("[{'category_id':'1','name':'Home'}]",
                new TypeToken<List<Category>>() {}.getType());
        final ListingDetails detail = gson.fromJson("{'treasure_id':'40','name':'Lamp','category_id':'1','price':20,'details':'brass',"
                + "'location':{'lat':47.6,'lng':-122.3},"
                + "'reviewed':true,'seller':{'user_id':'7','name':'Ann Lee'},'parameters':[{'name':'Color','value':'gold'}],"
                + "'buying_offer':{'offer_id':'71','price':15,'state':0,'created':'2016-05-01T10:00','last_action':'2016-05-01T10:00',"
                + "'payment_type':0,'delivery_type':0,'bidder':{'user_id':'99','name':'Me Too'}}}", ListingDetails.class);
        final Listing unknownCategory = gson.fromJson("{'treasure_id':'41','name':'Box','category_id':'5',"
                + "'location':{'lat':47.6,'lng':-122.3}}", Listing.class);
        final DataAccessManager data = TroveApplication.getInstance().getDataComponent();
        // Setting the remote user id to 99, the bidder on the saved offer, lets the read-back
        // detail carry that offer as its buying offer.
        data.getSettingsStore().setRemoteUserId(99L);

        ListingDetails back = StandIn.offMain(() -> {
            data.getCategoryService().saveCategories(categories, null, new HashSet<Long>());
            data.getTreasureService().saveTreasureDetail(detail);
            return data.getTreasureService().getTreasureDetail(40L, true);
        });
        assertEquals("brass", back.getDetails());
        assertEquals("Ann Lee", back.getSeller().getDisplayName());
        assertEquals("gold", back.getParameters().get(0).value);
        assertEquals(71L, (long) back.buyingOffer.getRemoteId());
        assertEquals(Arrays.asList("Lamp"), StandIn.offMain(() -> {
            List<String> names = new ArrayList<>();
            // The seller with id 7 must have only the lamp among their selling treasures, read
            // with no effective limit.
            for (ListingDetails selling : data.getTreasureService().getSellingTreasures(7L, Integer.MAX_VALUE, 0, true)) {
                names.add(selling.name);
            }
            return names;
        }));

        // a listing of a category not stored is not kept
        assertNull(StandIn.offMain(() -> data.getTreasureService().saveTreasure(unknownCategory)));
        // Reading id 41 back also gives null, so the rejected save left nothing stored.
        assertNull(StandIn.offMain(() -> data.getTreasureService().getTreasureDetail(41L, true)));
    }
}
