/*
 * Drives AppStartActivity under Robolectric against a StandIn server that is started before each
 * test and stopped after it, and checks which screens the launcher starts. A fresh install logs in
 * anonymously and reaches the market. Deep links open their screen over the market. A seller with
 * waiting offers is sent to that treasure or to the selling list. A dead server ends in the auth
 * error dialog. route collects every intent the launcher starts, oldest first, and routeView adds
 * the two-screen back-stack check for links; ShadowStackStarts applies to every test through
 * @Config.
 */
package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.activity.buyingselling.SellingTreasuresActivity;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;
import com.talvafen.trove.activity.messaging.ConversationsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.preferences.UserPreferences;
import com.talvafen.trove.web.model.category.Category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartActivityTest.ShadowStackStarts.class)
public class AppStartActivityTest {

    private static final String HOST = "https://trove.talvafen.com";

    /**
     * A fresh server for each test, so users, treasures and offers from one test never reach the
     * next.
     */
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
    public void freshInstallLogsInAnonymouslySyncsCategoriesAndReachesTheMarket() throws Exception {
        // route returns the intents oldest first, so get(0) is the launcher's first target.
        Intent next = route(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(0);

        assertEquals(TreasuresByCategoryActivity.class.getName(), next.getComponent().getClassName());
        UserPreferences prefs = TroveApplication.getInstance().getDataComponent().getSettingsStore();
        // Asks the server who owns the stored token, so one check covers both the token and the
        // user id the launcher saved.
        JsonObject user = standIn.call("GET", "/user", prefs.getAuthToken(), null).getAsJsonObject();
        assertEquals(user.get("user_id").getAsLong(), prefs.getRemoteUserId().longValue());
        assertEquals(1, user.get("user_role").getAsInt()); // anonymous
        List<String> names = new ArrayList<>();
        // Reads the categories the app now holds locally rather than the server's list, so finding
        // these names shows the start-up sync stored them.
        for (Category category : TroveApplication.getInstance().getDataComponent().getCategoryService().getDisplayableCategories()) {
            names.add(category.getName());
        }
        // names.toString() is the failure message, so a miss prints the list that was actually
        // found.
        assertTrue(names.toString(), names.contains("Everything") && names.contains("Furniture") && names.contains("Electronics"));
    }

    @Test
    public void deepLinksOpenTheirScreenOverTheMarketWithTheirIds() throws Exception {
        // Three link shapes (short, app scheme and web) must all resolve to the same treasure, id
        // 5.
        for (String link : new String[] {"http://trve.co/6bp", "trove://treasures/6bp", HOST + "/treasure/6bp-old-lamp"}) {
            Intent item = routeView(link, ItemDetailsActivity.class);
            // Passing the link as the message names the shape that failed.
            assertEquals(link, 5L, item.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
        }
        assertEquals(2L, routeView(HOST + "/browse/2-furniture", TreasuresByCategoryActivity.class)
                .getLongExtra(AppConstants.REMOTE_CATEGORY_ID_KEY, 0));
        assertEquals(7L, routeView(HOST + "/users/7-ann", UserProfileActivity.class)
                .getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0));
        // Only the screen and the two-intent stack are checked for the chat link; no extra is
        // asserted.
        routeView(HOST + "/chat/7/inbox", ConversationsActivity.class);
    }

    @Test
    public void sellerWithOffersWaitingOpensThatTreasureOrTheSellingList() throws Exception {
        // Two distinct tokens give two users: the seller becomes the app's signed-in user, and the
        // buyer only makes offers through the server.
        JsonObject seller = standIn.call("POST", "/login", null, "{\"facebook_token\":\"seller\"}").getAsJsonObject();
        String buyer = standIn.call("POST", "/login", null, "{\"facebook_token\":\"buyer\"}").getAsJsonObject()
                .get("access_token").getAsString();
        UserPreferences prefs = TroveApplication.getInstance().getDataComponent().getSettingsStore();
        // Writes the seller's session straight into preferences, as a finished login would leave
        // it, so the launcher starts as this seller rather than as a fresh install.
        prefs.setAuthToken(seller.get("access_token").getAsString());
        prefs.setRemoteUserId(seller.get("user_id").getAsLong());
        prefs.setLoggedIn();

        long lamp = listWithOffer(seller.get("access_token").getAsString(), buyer, "Old lamp");
        // Index 1 is the screen on top of the started stack; index 0 sits below it.
        Intent one = route(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(1);
        assertEquals(SellingDetailsActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(lamp, one.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));

        // A second treasure with an offer means more than one is waiting, which switches the
        // target from one treasure's details to the whole selling list.
        listWithOffer(seller.get("access_token").getAsString(), buyer, "Oak chair");
        Intent many = route(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get(1);
        assertEquals(SellingTreasuresActivity.class.getName(), many.getComponent().getClassName());
    }

    @Test
    public void serverDownGivesUpTheAnonymousLoginAndShowsTheErrorDialog() throws Exception {
        // Stops the server before the launcher exists, so the anonymous login fails from its first
        // request; tearDown still calls stop afterwards.
        standIn.server.stop();
        ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();

        // The dialog is picked out by this message text, because other dialogs may be shown as
        // well.
        String given = controller.get().getString(com.talvafen.trove.R.string.web_error_auth);
        AlertDialog dialog = StandIn.await("the error dialog", () -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.findViewById(android.R.id.message);
                // isShowing leaves out dialogs that were shown and later dismissed, which
                // getShownDialogs still lists.
                if (shown.isShowing() && message != null && given.contentEquals(message.getText())) {
                    return (AlertDialog) shown;
                }
            }
            return null;
        });
        // A failed anonymous login must leave no token behind.
        assertEquals(null, TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken());

        // The positive button restarts the start-up; the await allows the restart to be started
        // only some time after the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent restart = StandIn.await("the restart", () -> shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(AppStartActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** Starts the launcher with the intent and returns the intents it started until the app settled, in order. */
    private static List<Intent> route(Intent intent) throws Exception {
        ActivityController<AppStartActivity> controller = Robolectric.buildActivity(AppStartActivity.class, intent).setup();
        AppStartActivity activity = controller.get();
        List<Intent> started = new ArrayList<>();
        // Waits for the first start. settle then lets any further starts happen before the loop
        // drains them.
        started.add(StandIn.await("the route", () -> shadowOf(activity).getNextStartedActivity()));
        StandIn.settle();
        // getNextStartedActivity removes the intent it returns, so this loop empties the record
        // until it yields null.
        for (Intent more; (more = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(more);
        }
        // Runs the rest of the lifecycle, so no launcher stays resumed into the next call.
        controller.pause().stop().destroy();
        Collections.reverse(started); // Robolectric hands out the latest first
        return started;
    }

    /** Opens the link and checks that the market is started under the screen it opens; returns that screen's intent. */
    private static Intent routeView(String link, Class<?> screen) throws Exception {
        List<Intent> started = route(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // Exactly two intents: the market underneath and the linked screen. A link that opened
        // only its screen, or one extra hop, fails here.
        assertEquals(link, 2, started.size());
        assertEquals(link, TreasuresByCategoryActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(link, screen.getName(), started.get(1).getComponent().getClassName());
        return started.get(1);
    }

    /** The seller lists a treasure and the buyer offers on it, through the stand-in server; returns its id. */
    private long listWithOffer(String seller, String buyer, String name) throws Exception {
        // Lists in category 2 at a price of 20 with cash payment; the treasure_id in the response
        // is the new listing's id.
        long id = standIn.call("POST", "/treasures", seller, "{\"name\":\"" + name + "\",\"category_id\":\"2\",\"price\":20,"
                + "\"location\":{\"lat\":40.7,\"lng\":-74},\"payment_methods\":{\"cash_payments_allowed\":true}}")
                .getAsJsonObject().get("treasure_id").getAsLong();
        // The buyer's offer is what makes this listing count as having an offer waiting for the
        // seller.
        standIn.call("POST", "/offers", buyer, "{\"treasure_id\":" + id + ",\"amount\":15}");
        return id;
    }

    /** Robolectric records Context.startActivities (a TaskStackBuilder's back stack) only through execStartActivities. */
    @Implements(Instrumentation.class)
    public static class ShadowStackStarts extends ShadowInstrumentation {
        /**
         * Delegates the user-specific variant to execStartActivities, which the shadow records; 0
         * is the success start result.
         */
        @Implementation
        protected int execStartActivitiesAsUser(Context who, IBinder thread, IBinder token, Activity target, Intent[] intents,
                                                Bundle options, int userId) {
            execStartActivities(who, thread, token, target, intents, options);
            return 0;
        }
    }
}
