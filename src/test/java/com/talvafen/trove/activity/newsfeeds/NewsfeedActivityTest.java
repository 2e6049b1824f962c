/*
 * Checks that a treasure listed by a followed user shows up on the news feed screen, and that its
 * row links to the right screens. The listing user logs in directly over HTTP with call, and the
 * app is signed in as the follower through Traders. The follow goes through the app's own web
 * service, and the listing is made after it. The activity is built last, so its first timeline
 * load can already include the listing.
 */
package com.talvafen.trove.activity.newsfeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.market.ItemDetailsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.appstart.TroveApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Following a user brings their new listing into my timeline; its row opens the treasure and the user. */
    @Test
    public void aFollowedUsersNewListingIsInMyTimeline() throws Exception {
        JsonObject bobSession = standIn.call("POST", "/login", null, "{\"facebook_token\":\"bob\"}").getAsJsonObject();
        long bob = bobSession.get("user_id").getAsLong();
        Traders.signIn("ann");
        AtomicReference<Object> followed = new AtomicReference<>();
        // The follow is sent with the follower's session from signIn. The error callback is null,
        // so a failed follow shows up only as followed never being set.
        TroveApplication.getInstance().getWebComponent().getUserNewsFeedWebService().requestFollow(bob, followed::set, null);
        StandIn.await("the follow", followed::get);
        // The listing is created with the listing user's own token from the login response, and
        // only after the follow, so it is an event the follower's timeline can include.
        JsonElement listed = standIn.call("POST", "/treasures", bobSession.get("access_token").getAsString(),
                "{\"name\":\"Brass lamp\",\"category_id\":6,\"price\":15,\"fixed_price\":false,"
                + "\"culture_info\":\"en_US\",\"location\":{\"lat\":51.5,\"lng\":-0.12}}");
        long treasure = listed.getAsJsonObject().get("treasure_id").getAsLong();

        // setup runs the lifecycle through resume, so the timeline request has already been made
        // when this returns.
        final NewsfeedActivity activity = Robolectric.buildActivity(NewsfeedActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.timeline_list_view);
        // The assertions below read row 0 as the listing, so the test waits until the adapter
        // holds more than one row.
        StandIn.await("the timeline", () -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        TextView object = (TextView) row.findViewById(R.id.object_name);
        assertTrue(((TextView) row.findViewById(R.id.verb_name)).getText().toString().startsWith(activity.getString(R.string.verb_list)));
        assertEquals("Brass lamp", object.getText().toString());
        // A click on the object name must start the item screen with the treasure id from the
        // listing response. A missing extra would read as 0 and fail.
        object.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(treasure, detail.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
        row.findViewById(R.id.actor_name).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(bob, user.getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0));
    }
}
