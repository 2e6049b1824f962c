package com.talvafen.trove.fragment.availability;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.profile.ViewAvailabilityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityListFragmentTest {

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
    public void aSlotAddedThenDeleted() throws Exception {
        Traders.signIn("availability-user");
        final ViewAvailabilityActivity activity = Robolectric.buildActivity(ViewAvailabilityActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.availability_list_view);

        tap(activity, list, 0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.await("the new slot", () -> list.getAdapter().getCount() == 2);
        assertTrue(standIn.get("/availabilities").contains("availability_id"));

        tap(activity, list, 0).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.await("the slot gone", () -> list.getAdapter().getCount() == 1);
        assertTrue(standIn.get("/availabilities").equals("[]"));
    }

    private static AlertDialog tap(final ViewAvailabilityActivity activity, ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return StandIn.await("the day and time picker", () -> {
            DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDayTimeDialogFragment");
            return picker == null || !picker.getDialog().isShowing() ? null : (AlertDialog) picker.getDialog();
        });
    }
}
