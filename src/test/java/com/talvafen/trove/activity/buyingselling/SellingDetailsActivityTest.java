/*
 * Exercises the seller's offer screen against a StandIn server: setUp stores one treasure for the
 * seller, adds two offers of 30 and 35 from two other users, then signs the seller in. Each test
 * opens the screen for that treasure, waits for its list, taps accept, decline or cancel on a row,
 * confirms the dialog, and polls the server until the offer's state changes. Rows and server
 * states are both keyed by offer price, which tells the offers apart only because the two prices
 * differ.
 */
package com.talvafen.trove.activity.buyingselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.enums.OfferStatus;
import com.talvafen.trove.views.offer.OfferViewGroup;
import com.talvafen.trove.web.offer.Offer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SellingDetailsActivityTest {

    private StandIn standIn;
    /**
     * Remote id of the seller's treasure, passed to the screen under REMOTE_TREASURE_ID_KEY.
     */
    private long treasureId;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        treasureId = Traders.sellerTreasure(false, false);
        Traders.offer("bea", treasureId, 30);
        Traders.offer("bob", treasureId, 35);
        Traders.signIn("seller");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate it before calling
     * get.
     */
    private ActivityController<SellingDetailsActivity> open() {
        return Robolectric.buildActivity(SellingDetailsActivity.class, new Intent(TroveApplication.getAppContext(),
                SellingDetailsActivity.class).putExtra(AppConstants.REMOTE_TREASURE_ID_KEY, treasureId)).setup();
    }

    /** The offer rows the seller sees, by amount, once the list shows the given number of offers. */
    private static Map<Double, OfferViewGroup> rows(SellingDetailsActivity activity, int count) throws Exception {
        final ListView list = StandIn.await("the offers list", () -> activity.findViewById(R.id.selling_details_list_view));
        // The adapter's first item is not an offer, so count offers means count + 1 items; the
        // loop below starts at 1 for the same reason.
        StandIn.await(count + " offers", () -> list.getAdapter().getCount() == count + 1);
        Map<Double, OfferViewGroup> rows = new HashMap<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            // Rows are keyed by price, so two offers of equal price would leave only one entry;
            // getView with a null convertView builds a fresh row bound to that offer.
            rows.put(((Offer) adapter.getItem(i)).price, (OfferViewGroup) adapter.getView(i, null, list));
        }
        return rows;
    }

    /**
     * Presses the positive button of the latest dialog, the confirmation that each action asks
     * for.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Maps price to state for every offer the server holds on the treasure; a price not present
     * reads as null, so the await predicates just stay false until it appears.
     */
    private static Map<Double, OfferStatus> statesOnServer(long treasureId) throws Exception {
        Map<Double, OfferStatus> states = new HashMap<>();
        for (Offer offer : Traders.offersOnServer(treasureId)) {
            states.put(offer.price, offer.getState());
        }
        return states;
    }

    @Test
    public void sellerSeesBothOffersAndAcceptsOne() throws Exception {
        SellingDetailsActivity activity = open().get();
        StandIn.settle(); // the seller taps once the screen's own refresh is over (its answers, saved late, would bring the other offer back)
        rows(activity, 2).get(30.0).views.acceptButton.performClick();
        confirm();
        StandIn.await("the acceptance", () -> statesOnServer(treasureId).get(30.0) == OfferStatus.ACCEPTED);
        // Accepting one offer turns the other offer into OLD on the server.
        assertEquals(OfferStatus.OLD, statesOnServer(treasureId).get(35.0));
        // the other offer is old now, so the seller's list holds the accepted one, ready to cancel
        assertEquals(View.VISIBLE, rows(activity, 1).get(30.0).views.postAcceptanceGroup.getVisibility());
    }

    @Test
    public void declineAndCancelChangeTheStateOnTheServerAlsoAfterRecreation() throws Exception {
        // recreate runs the screen through a configuration change before any tap, so the actions
        // must still reach the server from the recreated instance.
        SellingDetailsActivity activity = open().recreate().get();
        StandIn.settle();
        Map<Double, OfferViewGroup> rows = rows(activity, 2);
        rows.get(35.0).views.declineButton.performClick();
        confirm();
        StandIn.await("the decline", () -> statesOnServer(treasureId).get(35.0) == OfferStatus.DECLINED_BY_SELLER);
        // Pending work after the decline is let finish before the other row is tapped.
        StandIn.settle();

        rows.get(30.0).views.acceptButton.performClick();
        confirm();
        StandIn.await("the acceptance", () -> statesOnServer(treasureId).get(30.0) == OfferStatus.ACCEPTED);
        // The earlier row map predates the acceptance, so rows are read again until the 30 offer's
        // row shows its post-acceptance group, which holds the cancel button.
        OfferViewGroup accepted = StandIn.await("the accepted row", () -> {
            OfferViewGroup row = rows(activity, 2).get(30.0);
            return row.views.postAcceptanceGroup.getVisibility() == View.VISIBLE ? row : null;
        });
        accepted.views.cancelButton.performClick();
        confirm();
        // Cancelling an accepted offer is recorded on the server as DECLINED_BY_SELLER, the same
        // state a decline gives.
        StandIn.await("the cancel", () -> statesOnServer(treasureId).get(30.0) == OfferStatus.DECLINED_BY_SELLER);
    }

    @Test
    public void aPickThatGivesNoPlaceAsksToPickAgain() throws Exception {
        SellingDetailsActivity activity = open().get();
        StandIn.settle();
        rows(activity, 2).get(30.0).views.acceptButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // pick a new address
        // Running the main looper lets the location picker actually start before its intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with an empty intent carries no place, which must bring up the dialog with the
        // pick-location error message.
        shadowOf(activity).receiveResult(picker, SellingDetailsActivity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.pick_location_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
