/*
 * Checks that opening the notification screen with campaign extras, an offer id and a campaign
 * name, starts the app's sync. The test passes once await sees an auth token saved in the settings
 * store.
 */
package com.talvafen.trove.activity.notification;

import com.talvafen.trove.StandIn;
import com.talvafen.trove.appstart.TroveApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    /** Opened by a campaign with its extras, the screen starts the sync, which signs the app in against the server. */
    @Test
    public void aCampaignNotificationStartsTheSync() throws Exception {
        Robolectric.buildActivity(NotificationActivity.class, new Intent()
                .putExtra("com.hangit.android.hangit_sdk.KEY_OFFER_ID", 3)
                .putExtra("com.hangit.android.hangit_sdk.KEY_CAMPAIGN_NAME", "Spring")).setup();
        // Nothing signs in beforehand, so the only source of this token is the session that the
        // sync obtains from the server.
        StandIn.await("the anonymous session", () -> TroveApplication.getInstance().getDataComponent().getSettingsStore().getAuthToken());
    }
}
