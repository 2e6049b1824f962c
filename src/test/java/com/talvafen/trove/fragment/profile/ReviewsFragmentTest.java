/*
 * Drives the path from a user's profile to that user's reviews. A review is posted about one user
 * through standIn, and the profile screen is built for that user. The profile's reviews button
 * starts the reviews activity, and the test checks the first row's text and that tapping the row
 * starts a profile for the reviewer. Each screen fills in asynchronously, so every read waits in
 * StandIn.await first, and standIn is started before and stopped after each test.
 */
package com.talvafen.trove.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.profile.ReviewsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.appstart.TroveApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReviewsFragmentTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** From a profile's reviews button: the user's reviews from the server; a tap opens the reviewer. */
    @Test
    public void theReviewsOfAProfileOpenTheirReviewers() throws Exception {
        // bob logs in only through standIn, so the app's stored session is left alone. ann then
        // signs in through the app, so ann's stored token posts the review, and ann is the
        // reviewer expected at the end.
        long bob = standIn.call("POST", "/login", null, "{\"facebook_token\":\"bob\"}").getAsJsonObject().get("user_id").getAsLong();
        long ann = Traders.signIn("ann");
        standIn.call("POST", "/reviews", TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken(),
                "{\"user_id\":" + bob + ",\"rating\":4,\"detail\":\"Quick and friendly\"}");
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(bob, TroveApplication.getAppContext())).setup().get();
        final TextView count = (TextView) profile.findViewById(R.id.profile_review_count_text_view);
        // The button is clicked only after the profile shows a count and the user service can
        // return bob, so the click acts on a fully loaded profile.
        StandIn.await("the profile", () -> count.getText().length() > 0);
        StandIn.await("the user stored", () -> StandIn.offMain(
                () -> TroveApplication.getInstance().getDataComponent().getUserService().getUser(bob, true)));
        profile.findViewById(R.id.see_reviews_button).performClick();

        // Robolectric only records the Intent the click started; it is taken from the profile's
        // shadow and built into a real ReviewsActivity here.
        final ReviewsActivity activity = Robolectric.buildActivity(ReviewsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        StandIn.await("the review", () -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Quick and friendly", ((TextView) row.findViewById(R.id.content_text_view)).getText().toString());
        // The click passes row 0's view and id. The started Intent must name UserProfileActivity
        // and carry ann's id under REMOTE_USER_ID_KEY; 0 is the default for a missing extra, so a
        // missing extra fails the check.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        Intent reviewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), reviewer.getComponent().getClassName());
        assertEquals(ann, reviewer.getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0));
    }
}
