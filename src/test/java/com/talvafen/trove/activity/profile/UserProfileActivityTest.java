/*
 * Checks another user's profile screen and its paged treasure grid against a StandIn server. The
 * first test sets up its data straight through server calls (a login, one listing, and a review
 * from a second signed-in user), then goes through the profile's counts, rating, grid tap, message
 * icon, activity tab and follow button, checking each started intent or the server's follower
 * list. The second test lists fifty treasures and calls the fragment's scroll and refresh
 * listeners through reflection, to show that a refresh during a page load still lets every page
 * arrive.
 */
package com.talvafen.trove.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.messaging.MessagesActivity;
import com.talvafen.trove.appstart.TroveApplication;
import com.talvafen.trove.endless.EndlessScrollListener;
import com.talvafen.trove.fragment.treasures.SellingTreasureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Another user's profile: counts and rating, the selling tab, the message icon, the activity tab, follow. */
    @Test
    public void aProfileShowsTheUsersTreasuresAndReviewsAndIsFollowed() throws Exception {
        // Logs the profile's owner in straight on the server; the response gives the user id and
        // the access token used to list the treasure.
        JsonObject bobSession = standIn.call("POST", "/login", null, "{\"facebook_token\":\"bob\"}").getAsJsonObject();
        long bob = bobSession.get("user_id").getAsLong();
        JsonElement listed = standIn.call("POST", "/treasures", bobSession.get("access_token").getAsString(),
                "{\"name\":\"Oak chair\",\"category_id\":3,\"price\":40,\"fixed_price\":false,\"culture_info\":\"en_US\",\"location\":{\"lat\":51.5,\"lng\":-0.12}}");
        long treasure = listed.getAsJsonObject().get("treasure_id").getAsLong();
        long ann = Traders.signIn("ann");
        // The review is posted with the token of the user just signed in, so the profile owner
        // ends up with one review of rating 4.
        standIn.call("POST", "/reviews", TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken(),
                "{\"user_id\":" + bob + ",\"rating\":4,\"detail\":\"Quick and friendly\"}");

        final UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(bob, treasure, TroveApplication.getAppContext())).setup().get();
        final TextView reviews = (TextView) activity.findViewById(R.id.profile_review_count_text_view);
        // The review count text stays empty until the profile loads, so waiting on it gates every
        // check below.
        StandIn.await("the profile", () -> reviews.getText().length() > 0);
        assertEquals(activity.getString(R.string.reviews, 1), reviews.getText().toString());
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.profile_average_review_rating_bar)).getRating(), 0);
        assertEquals(activity.getString(R.string.shared_friends, 0),
                ((TextView) activity.findViewById(R.id.profile_share_friend_count_text_view)).getText().toString());

        final GridView grid = (GridView) activity.findViewById(R.id.treasures_grid_view);
        final int first = grid.getNumColumns(); // the header takes the first row
        // With the header filling the first row, the first treasure tile sits at index numColumns;
        // the wait ends once that slot holds the listed treasure's id.
        StandIn.await("the treasures", () -> grid.getAdapter().getItemId(first) == treasure);
        // The click passes that position and the treasure id, and must open item details for that
        // treasure.
        grid.performItemClick(null, first, treasure);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(treasure, detail.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));

        activity.findViewById(R.id.profile_message_icon).performClick();
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(bob, message.getLongExtra(AppConstants.REMOTE_OTHER_USER_ID_KEY, 0));

        activity.findViewById(R.id.switch_to_newsfeed_btn).performClick();
        final ListView feed = (ListView) activity.findViewById(R.id.timeline_list_view);
        // Switching tabs shows the activity list; more than two items are waited for, so that row
        // 1, past the header, exists.
        StandIn.await("bob's activity", () -> feed.getAdapter().getCount() > 2);
        View row = feed.getAdapter().getView(1, null, feed); // after the header
        assertEquals("Oak chair", ((TextView) row.findViewById(R.id.object_name)).getText().toString());

        final Button follow = (Button) activity.findViewById(R.id.follow_btn);
        // The follow button's text shows the server's state, so the test waits for it to read
        // follow before toggling it.
        StandIn.await("the follow state", () -> follow.getText().toString().equals(activity.getString(R.string.follow)));
        follow.performClick();
        StandIn.await("followed", () -> follow.getText().toString().equals(activity.getString(R.string.followed)));
        // After following, the owner's follower list on the server must hold the signed-in user's
        // id as feed_id, and after unfollowing it must be empty again.
        assertTrue(standIn.get("/social/user/" + bob + "/feed/followers").contains("\"feed_id\":\"" + ann + "\""));
        follow.performClick();
        StandIn.await("unfollowed", () -> follow.getText().toString().equals(activity.getString(R.string.follow)));
        assertEquals("[]", standIn.get("/social/user/" + bob + "/feed/followers"));
    }

    /** A pull while the next page of a user's treasures loads asks for no page twice, so the last page still comes. */
    @Test
    public void aPullDuringAPageLoadLeavesNoTreasureOut() throws Exception {
        JsonObject bobSession = standIn.call("POST", "/login", null, "{\"facebook_token\":\"bob\"}").getAsJsonObject();
        // Fifty listings make two full pages of 24 and a last page of 2, the counts the waits
        // below check.
        for (int i = 0; i < 50; i++) {
            standIn.call("POST", "/treasures", bobSession.get("access_token").getAsString(), "{\"name\":\"Chair " + i
                    + "\",\"category_id\":3,\"price\":40,\"fixed_price\":false,\"culture_info\":\"en_US\",\"location\":{\"lat\":51.5,\"lng\":-0.12}}");
        }
        Traders.signIn("ann");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(bobSession.get("user_id").getAsLong(), TroveApplication.getAppContext())).setup().get();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(SellingTreasureFragment.class.getName());
        // The grid's adapter is a wrapper, so the wrapped adapter's count is taken as the number
        // of treasure tiles alone.
        ListAdapter tiles = ((WrapperListAdapter) ((GridView) fragment.getView().findViewById(R.id.treasures_grid_view)).getAdapter()).getWrappedAdapter();
        StandIn.await("the first page", () -> tiles.getCount() == 24);
        // Asks for page 1 by calling the scroll listener directly, then fires a refresh before
        // that load has finished.
        ReflectionHelpers.<EndlessScrollListener>getField(fragment, "scrollListener").onLoadMore(1, 24);
        // The refresh listener is read from the swipe layout's private field and called as a pull
        // would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(fragment.getView().findViewById(R.id.swipe_container), "mListener").onRefresh();
        // After the overlap the grid must hold exactly 48 tiles, so no page was fetched twice and
        // none was lost.
        StandIn.await("the second page", () -> tiles.getCount() == 48);
        StandIn.settle();
        // Asking for page 2 once all is settled must reach 50, so the last page is still fetched
        // after the refresh.
        ReflectionHelpers.<EndlessScrollListener>getField(fragment, "scrollListener").onLoadMore(2, 48);
        StandIn.await("the last page", () -> tiles.getCount() == 50);
    }
}
