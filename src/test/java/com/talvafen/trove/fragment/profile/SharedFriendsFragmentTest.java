package com.talvafen.trove.fragment.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.profile.SharedFriendsActivity;
import com.talvafen.trove.activity.profile.UserProfileActivity;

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
        long other = StandIn.signIn("friendless-other");
        StandIn.signIn("friendless-me");
        final SharedFriendsActivity activity = Robolectric.buildActivity(SharedFriendsActivity.class,
                new android.content.Intent().putExtra(AppConstants.REMOTE_USER_ID_KEY, other)).setup().get();
        TextView empty = StandIn.await("the empty text", () -> {
            TextView view = (TextView) activity.findViewById(android.R.id.empty);
            return view != null && view.getText().length() > 0 ? view : null;
        });
        assertEquals(activity.getString(R.string.no_shared_friends), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** A user both follow is a shared friend; a tap opens that friend's profile. */
    @Test
    public void aSharedFriendOpensTheirProfile() throws Exception {
        long cy = StandIn.signIn("friend-cy");
        long other = StandIn.signIn("friend-other");
        standIn.post("/social/user/" + cy + "/feed/followers", "{}");
        StandIn.signIn("friend-me");
        standIn.post("/social/user/" + cy + "/feed/followers", "{}");
        final SharedFriendsActivity activity = Robolectric.buildActivity(SharedFriendsActivity.class,
                new android.content.Intent().putExtra(AppConstants.REMOTE_USER_ID_KEY, other)).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        StandIn.await("the shared friend", () -> list.getAdapter().getCount() > 1);
        assertEquals(cy, list.getAdapter().getItemId(0));
        list.performItemClick(null, 0, cy);
        android.content.Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cy, profile.getLongExtra(AppConstants.REMOTE_USER_ID_KEY, 0));
    }
}
