/*
 * Exercises the options menu of WebViewActivity against a fresh StandIn server in each test. For
 * an anonymous user, guarded items first show the login dialog, found by its fragment tag. Logging
 * in then asks for an e-mail before the chosen screen opens, while cancelling stays anonymous and
 * opens nothing. The first two tests start the sync thread and wait for the anonymous token so the
 * menu sees an anonymous session. The third signs in through Traders instead, so every item opens
 * directly.
 */
package com.talvafen.trove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;
import android.widget.EditText;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.buyingselling.BuyingOffersActivity;
import com.talvafen.trove.activity.buyingselling.SellingTreasuresActivity;
import com.talvafen.trove.activity.myquestions.MyQuestionsActivity;
import com.talvafen.trove.activity.profile.PayoutActivity;
import com.talvafen.trove.activity.profile.ViewAvailabilityActivity;
import com.talvafen.trove.activity.referral.NewReferralActivity;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.data.preferences.UserPreferences;
import com.talvafen.trove.fragment.login.LoginDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import android.view.ViewGroup;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityMenuTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Log in from a guarded menu item; the e-mail it then asks for refuses a bad address; then the screen opens. */
    @Test
    public void settingsFromTheMenuLogsInAndAsksTheEmailFirst() throws Exception {
        final UserPreferences prefs = TroveApplication.getInstance().getDataComponent().getSettingsStore();
        // The sync thread obtains the anonymous token; the activity is only built once that token
        // is stored.
        TroveApplication.getInstance().startSyncThread();
        StandIn.await("the anonymous token", () -> prefs.getAuthToken());

        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(TroveApplication.getAppContext(), "about:blank", false, true)).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The login dialog is a fragment added by tag, so polling the fragment manager finds it
        // once the transaction has run.
        DialogFragment login = StandIn.await("the login dialog",
                () -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        login.getView().findViewById(R.id.facebook_login_button).performClick();

        final AlertDialog email = StandIn.await("the e-mail dialog", () -> ShadowAlertDialog.getLatestAlertDialog());
        // The login has completed before any e-mail is given, so the e-mail step comes after the
        // session exists.
        assertTrue(prefs.isLoggedIn());
        // The e-mail field is the first child of the dialog's custom view container.
        EditText input = (EditText) ((ViewGroup) email.findViewById(android.R.id.custom)).getChildAt(0);
        input.setText("not an e-mail");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog staying open shows that the button validates the input instead of dismissing;
        // nothing is started for a bad address.
        assertTrue(email.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        input.setText("ann@example.com");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A valid address stores the e-mail and starts the screen chosen from the menu at once,
        // with no waiting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", prefs.getEmail());
        // The server copy changes some time after the click, hence the wait.
        StandIn.await("the e-mail on the server", () -> standIn.get("/settings/preferences").contains("ann@example.com"));
    }

    /** Skipping the login dialog keeps the user anonymous and opens nothing; Google sign-in logs in and asks the e-mail. */
    @Test
    public void skippingStaysAnonymousAndGoogleSignInLogsIn() throws Exception {
        final UserPreferences prefs = TroveApplication.getInstance().getDataComponent().getSettingsStore();
        TroveApplication.getInstance().startSyncThread();
        StandIn.await("the anonymous token", () -> prefs.getAuthToken());
        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(TroveApplication.getAppContext(), "about:blank", false, true)).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_buying_offers);
        DialogFragment login = StandIn.await("the login dialog",
                () -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        // cancel() acts like a back press or an outside tap, not like a button.
        login.getDialog().cancel();
        // Idling runs the posted callbacks from the cancel before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(prefs.isLoggedIn());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second guarded item shows the dialog again, which also proves the cancel removed the
        // first one.
        shadowOf(activity).clickMenuItem(R.id.action_payout);
        final DialogFragment google = StandIn.await("the login dialog",
                () -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
        google.getView().findViewById(R.id.google_login_button).performClick();
        // Waits for an alert with a custom view, that is the e-mail dialog, not just any earlier
        // alert.
        StandIn.await("the e-mail dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom) != null);
        assertTrue(prefs.isLoggedIn());
        // Google sign-in sets its own flag on top of the general logged-in state.
        assertTrue(prefs.isGooglePlusLoggedIn());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
    }

    /** Logged in with an e-mail, every other menu item opens its screen at once. */
    @Test
    public void theMenuItemsOpenTheirScreens() throws Exception {
        Traders.signIn("menu-user");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(TroveApplication.getAppContext(), "about:blank", false, true)).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text must end with a space followed by the presenter's referral URL.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" " + activity.presenter.getReferralUrl()));

        // Pairs of a menu item id and the screen it must start. Two items open NewReferralActivity
        // and two open WebViewActivity.
        Object[][] items = {
                {R.id.action_faq, WebViewActivity.class}, {R.id.action_blog, WebViewActivity.class},
                {R.id.action_buying_offers, BuyingOffersActivity.class}, {R.id.action_selling_treasures, SellingTreasuresActivity.class},
                {R.id.action_new_referral_icon, NewReferralActivity.class}, {R.id.action_new_referral_text, NewReferralActivity.class},
                {R.id.action_availabilities, ViewAvailabilityActivity.class}, {R.id.action_my_questions, MyQuestionsActivity.class},
                {R.id.action_payout, PayoutActivity.class}};
        for (Object[] item : items) {
            shadowOf(activity).clickMenuItem((Integer) item[0]);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            // Each target is also built from its intent and idled, and it must not finish itself,
            // which catches screens that quit on a missing extra or session.
            android.app.Activity screen = Robolectric.buildActivity(((Class<?>) item[1]).asSubclass(android.app.Activity.class), next)
                    .setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
        }
    }
}
