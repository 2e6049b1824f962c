/*
 * Checks the referral screen for a signed-in user. It shows the promo title from the server and a
 * short link. Opening that link through BranchTracker's session must return data naming that user
 * as sender. The test waits for the link text to take its final form before reading either value.
 */
package com.talvafen.trove.activity.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.StandIn;
import com.talvafen.trove.Traders;
import com.talvafen.trove.common.branch.session.BranchTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewReferralActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** The referral screen shows the server's promo and a short link that opens with the inviter's data. */
    @Test
    public void theInviteShowsThePromoAndALinkWithTheInviter() throws Exception {
        long ann = Traders.signIn("ann");
        final NewReferralActivity activity = Robolectric.buildActivity(NewReferralActivity.class).setup().get();
        final TextView url = (TextView) activity.findViewById(R.id.new_referral_url_textview);
        StandIn.await("the referral link", () -> url.getText().toString().startsWith("https://bnc.lt/"));
        assertEquals("Give $10, get $10", ((TextView) activity.findViewById(R.id.new_referral_header_title_textview)).getText().toString());
        String link = url.getText().toString();
        // The link must be the short-link base, then /l/, then one run of word characters. The
        // link itself is the failure message, so a mismatch shows it.
        assertTrue(link, link.matches("https://bnc\\.lt/l/\\w+"));
        final JSONObject[] opened = new JSONObject[1];
        // The link is opened on the same activity and the callback stores its params. Its
        // sender_user_id must equal the id returned by signIn.
        BranchTracker.getBranch(activity).initSession((params, error) -> opened[0] = params, true, Uri.parse(link), activity);
        assertEquals(ann, StandIn.await("the link's data", () -> opened[0]).getLong("sender_user_id"));
    }
}
