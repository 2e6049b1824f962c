/*
 * Drives the payout settings screen through small helpers that all read the activity field. add()
 * opens the add dialog from the list's last row, picks a type, fills the form and waits to return
 * to the list. list() waits until the list fragment shows an exact row count, indexOf() finds a
 * payout's row by its detail, and tap() clicks a row and returns the newest alert dialog. The test
 * adds two payouts, makes the second the default, checks that the default refuses removal, removes
 * the first, and confirms the server keeps only the second.
 */
package com.talvafen.trove.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.profile.PayoutActivity;
import com.talvafen.trove.web.common.payout.Payout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayoutItemsFragmentTest {

    private StandIn standIn;
    /**
     * Set once by the test before any helper runs; every helper finds the fragment container
     * through it.
     */
    private PayoutActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Two payouts added by type (a bank account shows its last four digits), the second made default, the first removed; the default one cannot be removed. */
    @Test
    public void payoutsAddedMadeDefaultAndRemoved() throws Exception {
        Traders.signIn("payout-user");
        activity = Robolectric.buildActivity(PayoutActivity.class).setup().get();
        // The first payout is a bank account whose row shows only its last four digits, 6789. The
        // second is matched by its whole detail, 5550100.
        add(0, "000123456789");
        add(2, "5550100");
        // Two payouts plus the footer row make three.
        ListView list = list(3);
        assertEquals(activity.getString(R.string.bank_account_last_four) + "6789", ((TextView) list.getAdapter()
                .getView(indexOf(list, "6789"), null, list).findViewById(R.id.payout_details_text_view)).getText().toString());

        // Row 1 is tapped by position. The title check shows it was a non-default payout, and
        // after confirming, the wait requires the 5550100 payout to be the default.
        AlertDialog choice = tap(list, 1);
        assertEquals(activity.getString(R.string.make_default_question), shadowOf(choice).getTitle().toString());
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await("the new default", () -> {
            // The list is fetched again on every poll, since the fragment may redraw it after the
            // change.
            ListView shown = list(3);
            return Boolean.TRUE.equals(payout(shown, indexOf(shown, "5550100")).isDefault);
        });

        list = list(3);
        // Tapping the default payout gives the no_change_default notice instead of a remove
        // choice; its positive button only closes the notice.
        AlertDialog notice = tap(list, indexOf(list, "5550100"));
        assertEquals(activity.getString(R.string.no_change_default_title), shadowOf(notice).getTitle().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The neutral button of the 6789 row's dialog removes that payout. list(2) then waits for
        // one payout plus the footer.
        tap(list, indexOf(list, "6789")).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        list(2);
        // The server's payout list is read directly, so the removal is checked beyond what the
        // screen shows.
        String left = standIn.get("/payouts");
        assertTrue(left.contains("5550100"));
        assertFalse(left.contains("6789"));
    }

    /**
     * Opens the add dialog from the footer row and picks typeIndex. It then waits for
     * PayoutListFragment to host the form, types detail into the form's fourth child and clicks
     * its fifth. The form's children are taken by position, so reordering that layout breaks this
     * helper.
     */
    private void add(int typeIndex, String detail) throws Exception {
        ListView list = list(-1);
        tap(list, list.getAdapter().getCount() - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(typeIndex);
        final ViewGroup form = StandIn.await("the add form", () -> {
            // Uses the platform fragment manager, because these screens are android.app.Fragment
            // instances.
            android.app.Fragment shown = activity.getFragmentManager().findFragmentById(R.id.container);
            return shown instanceof PayoutListFragment ? (ViewGroup) shown.getView() : null;
        });
        ((EditText) form.getChildAt(3)).setText(detail);
        form.getChildAt(4).performClick();
        // The helper returns only after PayoutItemsFragment is back in the container, so the next
        // list() call sees the list and not the form.
        StandIn.await("back on the list", () -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof PayoutItemsFragment);
    }

    /** The list once it holds the count of rows (payouts and the footer); any count when -1. */
    private ListView list(final int rows) throws Exception {
        return StandIn.await("the payout list of " + rows + " rows", () -> {
            android.app.Fragment shown = activity.getFragmentManager().findFragmentById(R.id.container);
            ListView list = shown instanceof PayoutItemsFragment ? (ListView) shown.getView() : null;
            // A negative rows value accepts any count; add uses this before the size is known.
            return list != null && (rows < 0 || list.getAdapter().getCount() == rows) ? list : null;
        });
    }

    private int indexOf(ListView list, String detail) {
        // The loop stops before the last row, which is the footer and not a Payout. A detail must
        // equal lastFour, email or phoneNumber exactly; no match fails with the detail as the
        // message.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            Payout p = payout(list, i);
            if (detail.equals(p.lastFour) || detail.equals(p.email) || detail.equals(p.phoneNumber)) {
                return i;
            }
        }
        throw new AssertionError(detail);
    }

    private static Payout payout(ListView list, int position) {
        return (Payout) list.getAdapter().getItem(position);
    }

    private AlertDialog tap(ListView list, int position) {
        // performItemClick needs a row view, so one is inflated from the adapter for that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
