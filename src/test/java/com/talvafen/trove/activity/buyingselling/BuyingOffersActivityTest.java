/*
 * Tests the buyer's list of offered treasures. The seller's treasure "Oak table" gets an offer of
 * 30 from "bea", and then BuyingOffersActivity must list that treasure first. Tapping it must open
 * ItemDetailsActivity with the treasure's remote id.
 */
package com.talvafen.trove.activity.buyingselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.web.listing.ListingDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyingOffersActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void theBuyerSeesTheTreasureOfTheOfferAndOpensIt() throws Exception {
        long treasureId = Traders.sellerTreasure(false, false);
        Traders.offer("bea", treasureId, 30);
        final BuyingOffersActivity activity = Robolectric.setupActivity(BuyingOffersActivity.class);
        final ListView list = activity.findViewById(R.id.buying_treasures_list_view);
        // The list fills in after the server answers, so the test waits for more than one adapter
        // entry before it reads position 0.
        StandIn.await("the treasure", () -> list.getAdapter().getCount() > 1);
        assertEquals("Oak table", ((ListingDetails) list.getAdapter().getItem(0)).name);

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing id extra fail the comparison.
        assertEquals(treasureId, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
    }
}
