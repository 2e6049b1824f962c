/*
 * Drives the install-referrer path with the launcher activity already running. An INSTALL_REFERRER
 * broadcast carries an encoded referrer holding an invitation id and a nested, separately encoded
 * deep link. The test then checks that the activity stores the invitation, starts a VIEW intent
 * for the link and finishes itself.
 */
package com.talvafen.trove.common.googlereferral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.activity.AppStartActivity;
import com.talvafen.trove.appstart.TroveApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // StandIn is started fresh before each test. The @After method stops it even when a test
        // fails, so state does not carry over.
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** The Play Store's install referrer (a URL-encoded referrer extra) with an invite reaches the launcher, which stores the invitation and opens its link. */
    @Test
    public void theInstallReferrersInviteReachesTheLauncher() throws Exception {
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The link is encoded once as the value of deep_link_id, and then the whole referrer is
        // encoded again. After one decode the query parses, and the link is still encoded inside
        // it.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
                Uri.encode("invitation_id=inv-7&deep_link_id=" + Uri.encode("http://trve.co/users/5"))));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://trve.co/users/5", opened.getDataString());
        // The invitation id is read back from the application's invitation store, so the launcher
        // must have saved it before finishing.
        assertEquals("inv-7", TroveApplication.getInstance().getDataComponent().getInvitationStore().getInvitationId());
        assertTrue(activity.isFinishing());
    }
}
