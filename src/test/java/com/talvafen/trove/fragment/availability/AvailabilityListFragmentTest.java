/*
 * Drives the availability screen for a signed-in user. The user adds a slot by tapping the first
 * row and confirming the day and time picker, saves it again unchanged, then deletes it with the
 * picker's negative button. After each step the test waits for the list or a toast, then compares
 * what StandIn returns for /availabilities.
 */
package com.talvafen.trove.fragment.availability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.profile.ViewAvailabilityActivity;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityListFragmentTest {

    private StandIn standIn;
    /**
     * Holds the zone in force before the test. DateTimeZone.setDefault affects the whole JVM, so
     * tearDown must restore this value or later tests would run in the New York zone.
     */
    private final DateTimeZone zone = DateTimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York")); // the device's zone, not UTC
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void aSlotAddedThenDeleted() throws Exception {
        Traders.signIn("availability-user");
        final ViewAvailabilityActivity activity = Robolectric.buildActivity(ViewAvailabilityActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.availability_list_view);

        // With no slots the list holds one row. Confirming the picker opened from position 0
        // creates a slot, and the row count rises to 2.
        tap(activity, list, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await("the new slot", () -> list.getAdapter().getCount() == 2);
        assertTrue(standIn.get("/availabilities").contains("availability_id"));
        // Kept so the unchanged save can be shown to leave the server's text exactly as it was.
        String slot = standIn.get("/availabilities");
        tap(activity, list, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // saved as it opened
        StandIn.await("the update", () -> "Availability Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(slot, standIn.get("/availabilities"));

        // The negative button deletes the slot. The list falls back to one row, and the server
        // then returns an empty JSON array.
        tap(activity, list, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.await("the slot gone", () -> list.getAdapter().getCount() == 1);
        assertTrue(standIn.get("/availabilities").equals("[]"));
    }

    /**
     * Clicks the row by building its view through the adapter, then waits for the fragment tagged
     * SlideDayTimeDialogFragment. The lambda returns null while that fragment is missing or its
     * dialog is hidden, and await's result is the showing dialog.
     */
    private static AlertDialog tap(final ViewAvailabilityActivity activity, ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return StandIn.await("the day and time picker", () -> {
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDayTimeDialogFragment");
            return picker == null || !picker.getDialog().isShowing() ? null : (AlertDialog) picker.getDialog();
        });
    }
}
