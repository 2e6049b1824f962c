/*
 * Checks the shared-friends screen in two cases. With no shared friends, the screen must show the
 * no_shared_friends text and make it visible. With one user followed by both the signed-in user
 * and the profile's owner, the profile must show a count of one, and its friends button must lead
 * to a list whose first row opens that friend's profile. Users are created either by raw standIn
 * calls or by Traders.signIn; the user signed in last is the one whose stored token the app sends.
 */
package com.talvafen.trove.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.activity.profile.SharedFriendsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;
import com.talvafen.trove.appstart.TroveApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedFriendsFragmentTest {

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
    public void anEmptyListShowsItsOwnEmptyText() throws Exception {
        // other signs in first and me signs in last, so the app acts as friendless-me while
        // viewing other. Neither user follows anyone, so nothing is shared.
        long other = Traders.signIn("friendless-other");
        Traders.signIn("friendless-me");
        // The activity is built from a bare Intent holding only the user id, not reached through a
        // profile tap.
        final SharedFriendsActivity activity = Robolectric.buildActivity(SharedFriendsActivity.class,
                new android.content.Intent().putExtra(AppConstants.REMOTE_USER_ID_KEY, other)).setup().get();
        // The empty view is looked up inside the wait because it may not exist or hold text yet;
        // returning null keeps the wait going.
        TextView empty = StandIn.await("the empty text", () -> {
            TextView view = (TextView) activity.findViewById(android.R.id.empty);
            return view != null && view.getText().length() > 0 ? view : null;
        });
        assertEquals(activity.getString(R.string.no_shared_friends), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** From a profile's friends button: a user both follow is a shared friend; a tap opens that friend's profile. */
    @Test
    public void aSharedFriendOpensTheirProfile() throws Exception {
        // cy and other log in only through standIn, so the app's session is left alone. other's
        // access token is kept so that other's follow can be posted.
        long cy = standIn.call("POST", "/login", null, "{\"facebook_token\":\"friend-cy\"}").getAsJsonObject().get("user_id").getAsLong();
        com.google.gson.JsonObject otherSession = standIn.call("POST", "/login", null, "{\"facebook_token\":\"friend-other\"}").getAsJsonObject();
        long other = otherSession.get("user_id").getAsLong();
        // other follows cy with other's own token. friend-me then signs in through the app and
        // follows cy with the stored token, which makes cy the single user both follow.
        standIn.call("POST", "/social/user/" + cy + "/feed/followers", otherSession.get("access_token").getAsString(), "{}");
        Traders.signIn("friend-me");
        standIn.call("POST", "/social/user/" + cy + "/feed/followers", TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken(), "{}");
        final UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                UserProfileActivity.createIntent(other, TroveApplication.getAppContext())).setup().get();
        final TextView count = (TextView) profile.findViewById(R.id.profile_share_friend_count_text_view);
        // The wait compares against shared_friends formatted with 1, so it ends only when the
        // server's count of one is on screen.
        StandIn.await("the profile", () -> count.getText().toString().equals(profile.getString(R.string.shared_friends, 1)));
        StandIn.await("the user stored", () -> StandIn.offMain(
                () -> TroveApplication.getInstance().getDataComponent().getUserService().getUser(other, true)));
        profile.findViewById(R.id.see_friends_button).performClick();
        final SharedFriendsActivity activity = Robolectric.buildActivity(SharedFriendsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView list = StandIn.await("the shared friend", () -> {
            ListView view = (ListView) activity.findViewById(android.R.id.list);
            return view != null && view.getAdapter().getCount() > 1 ? view : null;
        });
        // Row 0 must carry cy's id as its item id; the click below passes that same id with a null
        // view.
        assertEquals(cy, list.getAdapter().getItemId(0));
        list.performItemClick(null, 0, cy);
        // The opened Intent must carry cy under REMOTE_USER_ID_KEY; 0 is the default for an absent
        // extra.
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(cy, opened.getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0));
    }
}
