/*
 * Checks that opening the app through a referral link shows the welcome fragment with the link's
 * title and subtitle. The fragment must stay up through 1.5 s of main-looper time without starting
 * another activity, and its skip button must start the category market screen. The link is made by
 * BranchTracker's Branch instance from the referral fields as data, then handed to
 * AppStartActivity as a VIEW Intent.
 */
package com.talvafen.trove.fragment.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.AppStartActivity;
import com.talvafen.trove.activity.market.TreasuresByCategoryActivity;
import com.talvafen.trove.common.branch.session.BranchTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReferralWelcomeFragmentTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** A fresh install opened by a friend's (short) welcome link shows the welcome with the promo; the timeout leaves it open, and skipping goes on to the market. */
    @Test
    public void aWelcomeLinkShowsTheWelcomeAndSkipGoesToTheMarket() throws Exception {
        // A one-element array lets the callback lambda store the URL, since a lambda can only
        // write into an effectively final holder.
        final String[] link = new String[1];
        // link[0] is read on the next statement, so the callback has to have fired by then;
        // otherwise Uri.parse would receive null.
        BranchTracker.getBranch(RuntimeEnvironment.getApplication()).getShortUrl(null, "android_referral", "referral", "logged_in", new JSONObject(
                "{\"branch_type\":0,\"sender_user_id\":\"7\",\"sender_name\":\"Ann\",\"referral_amount\":\"10\","
                        + "\"title\":\"Welcome to Trove\",\"subtitle\":\"Ann gave you $10\",\"promo_id\":\"2\"}"), (url, error) -> link[0] = url);
        final AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup().get();
        // The fragment is found by ReferralWelcomeFragment's tag inside the wait and is returned
        // once present.
        Fragment welcome = StandIn.await("the welcome", () ->
                activity.getSupportFragmentManager().findFragmentByTag(ReferralWelcomeFragment.getFragmentTag()));
        assertEquals("Welcome to Trove", ((TextView) welcome.getView().findViewById(R.id.welcome_title_textview)).getText().toString());
        assertEquals("Ann gave you $10", ((TextView) welcome.getView().findViewById(R.id.welcome_descriptor_textview)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // Branch's timeout keeps the welcome open
        // Null means no activity was started while the looper idled, so the welcome was not
        // replaced.
        assertNull(shadowOf(activity).getNextStartedActivity());

        welcome.getView().findViewById(R.id.skip_login_button).performClick();
        // The market start is awaited because the skip may not start it right away.
        Intent next = StandIn.await("the market", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(TreasuresByCategoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
