/*
 * Tests voting, reporting and paging through discovery questions. The static helpers listTreasure
 * and ask create treasures and questions through the app's own web services as whoever is signed
 * in, and AddQuestionActivityTest also uses listTreasure. Each test signs in an asker to create
 * questions, then switches to another user to vote, report or page. It then checks the tile's
 * chart and the StandIn server's JSON.
 */
package com.talvafen.trove.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.views.discovery.DiscoveryBarChartView;
import com.talvafen.trove.web.discovery.DiscoveryCollection;
import com.talvafen.trove.web.discovery.DiscoveryItemCreateRequest;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;
import com.talvafen.trove.web.listing.DeliveryMethods;
import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.listing.ParameterizedListing;
import com.talvafen.trove.web.listing.PaymentMethods;
import com.talvafen.trove.web.model.location.LocationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryQuestionsActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Lists a treasure of the signed-in user through the app's web service and returns its id. */
    public static long listTreasure(String name) throws Exception {
        // Every treasure uses the same fixed draft (category 3, price 40, cash, pickup only, a set
        // location), so only the name differs.
        ParameterizedListing draft = new ParameterizedListing();
        draft.name = name;
        draft.details = "For the question";
        draft.setRemoteCategoryId(3L);
        draft.price = 40.0;
        draft.cultureInfo = "en_US";
        draft.fixedPrice = false;
        draft.paymentMethods = new PaymentMethods();
        draft.paymentMethods.cashPaymentsAllowed = true;
        draft.deliveryMethods = new DeliveryMethods();
        draft.deliveryMethods.setInPersonPickupAllowed(true);
        draft.deliveryMethods.setShippingAllowed(false);
        draft.setLocation(new LocationItem());
        draft.getLocation().setLat(51.5);
        draft.getLocation().setLng(-0.12);
        draft.setParameters(Collections.singletonMap("Condition", "Good"));
        // The create callback runs later, so the AtomicReference carries the listing out of the
        // lambda and await polls it until it is non-null. With a null error callback, a failed
        // create just leaves the wait unmet.
        AtomicReference<Listing> created = new AtomicReference<>();
        TroveApplication.getInstance().getWebComponent().getTreasureWebService()
                .requestCreateTreasure(draft, response -> created.set((Listing) response), null);
        return StandIn.await("the treasure " + name, created::get).getRemoteId();
    }

    /** Asks a question about two new treasures as the signed-in user, through the app's web service. */
    public static DiscoveryQuestion ask(String title) throws Exception {
        DiscoveryCollection question = new DiscoveryCollection();
        question.setTitle(title);
        List<DiscoveryItemCreateRequest> items = new ArrayList<>();
        // Each question gets two new treasures in this order, so Oak chair is item 0 (left) and
        // Pine chair is item 1 (right).
        for (String name : new String[] {"Oak chair", "Pine chair"}) {
            DiscoveryItemCreateRequest item = new DiscoveryItemCreateRequest();
            item.setTreasureId(listTreasure(name));
            items.add(item);
        }
        question.setItems(items);
        AtomicReference<DiscoveryQuestion> created = new AtomicReference<>();
        // The same await pattern as listTreasure, with the created question stored by the
        // callback.
        TroveApplication.getInstance().getWebComponent().getDiscoveryWebService()
                .requestCreateDiscoveryQuestion(question, created::set, null);
        return StandIn.await("the question", created::get);
    }

    private static View shownTile(final DiscoveryQuestionsActivity activity) throws Exception {
        // Returns the pager's first child once the pager exists and has laid one out.
        return StandIn.await("a question on screen", () -> {
            RecyclerView pager = (RecyclerView) activity.findViewById(R.id.questions_view_pager);
            return pager != null && pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
        });
    }

    @Test
    public void anotherUsersVoteIsCountedInTheResults() throws Exception {
        Traders.signIn("asker");
        DiscoveryQuestion question = ask("Which chair?");
        Traders.signIn("voter");
        DiscoveryQuestionsActivity activity = Robolectric.buildActivity(DiscoveryQuestionsActivity.class).setup().get();
        View tile = shownTile(activity);
        // The only question asked must be the one shown.
        assertEquals(question.getRemoteId(), activity.getCurrentQuestion().getRemoteId());

        // Tapping the right section votes for Pine chair, and the results section shows at once.
        tile.findViewById(R.id.discovery_question_tile_item_section_right).performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.discovery_question_results_section).getVisibility());
        DiscoveryBarChartView chart = (DiscoveryBarChartView) tile.findViewById(R.id.results_chart);
        // One vote, all for the right item, gives the bars 0 for the left and 100 for the right.
        assertEquals(0f, chart.getData().getDataSet().getYVals().get(0).getVal(), 0);
        assertEquals(100f, chart.getData().getDataSet().getYVals().get(1).getVal(), 0);
        // The vote reaches the server later, so the question's JSON is polled until it holds
        // "current_likes":1.
        String counted = StandIn.await("the counted vote", () -> {
            String json = standIn.get("/discovery_questions/" + question.getRemoteId());
            return json.contains("\"current_likes\":1") ? json : null;
        });
        // The pattern requires a count of 0 to come before the count of 1, so the left item has
        // none and the right item has the vote.
        assertTrue(counted, counted.matches(".*\"current_likes\":0.*\"current_likes\":1.*"));

        tile.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser whose wrapped intent carries the text, which must hold the
        // title and end with the share URL.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Which chair?") && text.endsWith(question.getShareUrl()));
    }

    @Test
    public void aReportOnALinkedQuestionSendsItsText() throws Exception {
        Traders.signIn("asker");
        DiscoveryQuestion question = ask("Which lamp?");
        Traders.signIn("reporter");
        // createIntentWithId opens the activity on this one question, as a link to it would.
        DiscoveryQuestionsActivity activity = Robolectric.buildActivity(DiscoveryQuestionsActivity.class,
                DiscoveryQuestionsActivity.createIntentWithId(RuntimeEnvironment.getApplication(), question.getRemoteId())).setup().get();
        shownTile(activity).findViewById(R.id.report_problem_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Not a real question");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The report counts as sent once the success toast appears.
        StandIn.await("the report's answer", () -> activity.getString(R.string.report_item_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the clock on (the pager moves on after a pause) until the question with this title is shown. */
    private static void awaitShown(final DiscoveryQuestionsActivity activity, final String title) throws Exception {
        // Each try moves the main looper's clock on by 100 ms, so a delayed page change can run
        // before the title is checked.
        StandIn.await("the question " + title, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return title.equals(activity.getCurrentQuestion().getTitle());
        });
    }

    @Test
    public void aVoteMovesOnAndAQuestionLeftUnvotedIsSkipped() throws Exception {
        Traders.signIn("asker");
        ask("First?");
        ask("Second?");
        ask("Third?");
        Traders.signIn("voter");
        DiscoveryQuestionsActivity activity = Robolectric.buildActivity(DiscoveryQuestionsActivity.class).setup().get();
        // Voting left on the first question shown must move on to "Second?". The server list then
        // drops "Third?" and keeps the other two, so "Third?" was shown first and the questions
        // come newest first.
        shownTile(activity).findViewById(R.id.discovery_question_tile_item_section_left).performClick();
        awaitShown(activity, "Second?");
        String open = standIn.get("/discovery_questions/");
        assertTrue(open, open.contains("Second?") && open.contains("First?") && !open.contains("Third?"));

        ((RecyclerView) activity.findViewById(R.id.questions_view_pager)).smoothScrollToPosition(1);
        awaitShown(activity, "First?");
        StandIn.await("the skip", () -> !standIn.get("/discovery_questions/").contains("Second?"));
        assertTrue(standIn.get("/discovery_questions/").contains("First?"));
    }
}
