/*
 * Tests the seller's own list of treasures. In the first test a listed treasure shows up, and
 * tapping it opens SellingDetailsActivity with its id while the add button opens
 * NewListingActivity. In the second the list starts empty and shows a hint, and a refresh fired by
 * hand brings in a treasure listed afterwards and hides the hint.
 */
package com.talvafen.trove.activity.buyingselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.NewListingActivity;
import com.talvafen.trove.web.listing.ListingDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SellingTreasuresActivityTest {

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
    public void theSellerSeesTheTreasureAndOpensItsOffers() throws Exception {
        long treasureId = Traders.sellerTreasure(false, false);
        final SellingTreasuresActivity activity = Robolectric.setupActivity(SellingTreasuresActivity.class);
        final ListView list = StandIn.await("the list", () -> activity.findViewById(R.id.selling_treasures_list_view));
        // The wait requires an item at position 0, not just a nonzero count, before that item is
        // read.
        StandIn.await("the treasure", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        assertEquals("Oak table", ((ListingDetails) list.getAdapter().getItem(0)).name);
        // The empty-list hint must be gone once a treasure is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.selling_no_items_hint).getVisibility());

        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellingDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(treasureId, next.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));

        activity.findViewById(R.id.add_new_button).performClick();
        assertEquals(NewListingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyListShowsTheHintUntilAPullBringsTheNewTreasure() throws Exception {
        // The seller signs in with nothing listed yet, so the hint must show first.
        Traders.signIn("seller");
        final SellingTreasuresActivity activity = Robolectric.setupActivity(SellingTreasuresActivity.class);
        final View hint = activity.findViewById(R.id.selling_no_items_hint);
        StandIn.await("the hint", () -> hint.getVisibility() == View.VISIBLE);

        Traders.sellerTreasure(false, false);
        SwipeRefreshLayout pull = activity.findViewById(R.id.swipe_container);
        // Reads the private mListener field by reflection and calls onRefresh on it, doing what a
        // pull gesture would. This depends on that field name inside SwipeRefreshLayout.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        StandIn.await("the new treasure", () -> hint.getVisibility() == View.GONE);
        // The adapter keeps one entry beyond the treasures, so one treasure gives a count of 2.
        assertEquals(1, ((ListView) activity.findViewById(R.id.selling_treasures_list_view)).getAdapter().getCount() - 1);
    }
}
