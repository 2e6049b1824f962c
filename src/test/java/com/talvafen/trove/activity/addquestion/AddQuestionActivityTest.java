/*
 * Drives the question-creation flow under Robolectric against a server that StandIn starts before
 * each test and stops after it, with launch called once it is up. The pick helper links the add
 * screen to the picker activity: it takes the picker's result intent and hands it back to the add
 * screen, so two picks fill both slots before the title and the next button send the question. The
 * first test then reads the saved question back from the server as raw JSON and follows the
 * success screen into its share and invite intents. The other tests check that a missing pick
 * stops sending, and that a search intent reaches the picker's search fragment.
 */
package com.talvafen.trove.activity.addquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.discovery.DiscoveryQuestionsActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddQuestionActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        standIn.launch();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Taps a slot, picks the treasure at this grid position in the picker and hands its result back. */
    private static void pick(AddQuestionActivity add, int slot, int position) throws Exception {
        // Tapping a slot starts the picker for a result; that started intent is reused both to
        // build the picker and as the request matched in receiveResult.
        add.findViewById(slot).performClick();
        Intent pickIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        final DiscoveryPickTreasureActivity picker = Robolectric.buildActivity(DiscoveryPickTreasureActivity.class, pickIntent).setup().get();
        // The picker fills its grid asynchronously; the lambda yields null until the adapter holds
        // at least two treasures, so both positions 0 and 1 exist, and the view it yields is what
        // await returns.
        GridView grid = StandIn.await("the treasures", () -> {
            GridView view = (GridView) picker.findViewById(R.id.treasures_grid_view);
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() > 1 ? view : null;
        });
        shadowOf(grid).performItemClick(position);
        // A grid click is expected to finish the picker with RESULT_OK and a result intent, which
        // the next line forwards to the add screen as if the picker had returned.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void twoPickedTreasuresAndATitleMakeAQuestionToShare() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        // This simulated GPS fix is what the saved question is later checked for, as lat 51.5.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Traders.signIn("seller");
        DiscoveryQuestionsActivityTest.listTreasure("Oak chair");
        DiscoveryQuestionsActivityTest.listTreasure("Pine chair");
        // The two treasures are listed under the seller's sign-in before this one; asker keeps the
        // id from this signIn, used below to read that user's questions.
        long asker = Traders.signIn("asker");
        final AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        // The left slot takes grid position 0 and the right slot position 1, so the question pairs
        // two different treasures.
        pick(add, R.id.new_question_tile_item_left, 0);
        pick(add, R.id.new_question_tile_item_right, 1);
        ((EditText) add.findViewById(R.id.new_question_title_text)).setText(" Which chair? ");
        // The title set just above has leading and trailing spaces, and the check below expects it
        // stored trimmed as "Which chair?".
        add.findViewById(R.id.next_button).performClick();

        // Sending is asynchronous, so started activities are polled until one is the success
        // screen, whose intent is kept to build that screen below.
        Intent success = StandIn.await("the success screen", () -> {
            Intent next = shadowOf(add).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AddQuestionSuccessActivity.class.getName()) ? next : null;
        });
        String mine = standIn.get("/discovery_questions/user/" + asker);
        // The server's list is matched as raw text, so each check only needs its substring to
        // appear somewhere in the JSON.
        assertTrue(mine, mine.contains("\"title\":\"Which chair?\"") && mine.contains("\"lat\":51.5")
                && mine.contains("Oak chair") && mine.contains("Pine chair"));
        AddQuestionSuccessActivity shared = Robolectric.buildActivity(AddQuestionSuccessActivity.class, success).setup().get();
        shared.findViewById(R.id.share_imageview).performClick();
        // Share opens a chooser; the share intent itself sits in its EXTRA_INTENT, and its text
        // must hold the title and end with the question's share URL.
        Intent chooser = shadowOf(shared).getNextStartedActivityForResult().intent;
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The regex captures the share_url value out of the raw JSON; with a single question saved
        // there is one value to capture.
        String shareUrl = mine.replaceAll(".*\"share_url\":\"([^\"]+)\".*", "$1");
        assertTrue(text, text.contains("Which chair?") && text.endsWith(shareUrl));

        shared.findViewById(R.id.email_invite_imageview).performClick();
        Intent invite = shadowOf(shared).getNextStartedActivityForResult().intent;
        // The email invite carries that same share URL as its app invite deep link extra.
        assertEquals(shareUrl, invite.getParcelableExtra("com.google.android.gms.appinvite.DEEP_LINK").toString());
        // An OK result from the invite must finish the success screen.
        shadowOf(shared).receiveResult(invite, Activity.RESULT_OK, null);
        assertTrue(shared.isFinishing());
    }

    @Test
    public void aQuestionWithAnEmptySlotIsNotSent() throws Exception {
        // Only a title is set and no slot is picked, so next must show the no-treasure toast,
        // start nothing, and leave the asker's list on the server as an empty JSON array.
        long asker = Traders.signIn("asker");
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.new_question_title_text)).setText("Which chair?");
        add.findViewById(R.id.next_button).performClick();
        assertEquals(add.getString(R.string.new_question_no_treasure_picked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals("[]", standIn.get("/discovery_questions/user/" + asker));
    }

    @Test
    public void aSearchInThePickerShowsTheSearchGrid() throws Exception {
        // The search intent targets the picker directly, without the add screen; its query must
        // reach the fragment in the container under SEARCH_TEXT_KEY.
        Intent search = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), DiscoveryPickTreasureActivity.class)
                .putExtra(SearchManager.QUERY, "lamp");
        DiscoveryPickTreasureActivity picker = Robolectric.buildActivity(DiscoveryPickTreasureActivity.class, search).setup().get();
        assertEquals("lamp", picker.getFragmentManager().findFragmentById(R.id.container).getArguments().getString(AppConstants.SEARCH_TEXT_KEY));
    }
}
