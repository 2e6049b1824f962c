package com.talvafen.trove.fragment.profile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.profile.SharedFriendsActivity;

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
}
