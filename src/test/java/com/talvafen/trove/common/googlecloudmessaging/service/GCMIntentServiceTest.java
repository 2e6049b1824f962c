/*
 * Checks how push messages are handled from end to end, and how they are routed. The first test
 * sends the receive broadcast with a JSON data extra and lets the main looper run so the receiver
 * can start GCMIntentService. It then calls onHandleIntent directly on a service built from that
 * started intent, and inspects the posted notification and the intents stored in its pending
 * intent. The second test calls the static targetFor directly, through two helpers that build each
 * kind of payload.
 */
package com.talvafen.trove.common.googlecloudmessaging.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvafen.trove.AppConstants;
import com.talvafen.trove.activity.buyingselling.SellingDetailsActivity;
import com.talvafen.trove.common.googlecloudmessaging.payload.MixpanelNotification;
import com.talvafen.trove.common.googlecloudmessaging.payload.ServerNotification;
import com.talvafen.trove.common.googlecloudmessaging.type.NotificationTarget;
import com.talvafen.trove.web.net.json.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void anOfferPushShowsANotificationThatOpensTheSellingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The package name is added as the category and the payload goes in as a JSON string under
        // "data". Type 1 with treasure id "42" is the case this test routes.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("data", "{\"message\":\"You got an offer\",\"type\":1,\"treasure_id\":\"42\"}"));
        // Broadcast delivery is queued on the main looper. Until it is idled, no service has been
        // started and getNextStartedService has nothing to return.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());

        // onHandleIntent runs synchronously on the test thread, so the notification is already
        // posted when the call returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onHandleIntent(started);

        // The notification is looked up under id 1. If the service posted it under another id,
        // this lookup finds nothing.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("You got an offer", shadowOf(notification).getContentText());
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The pending intent holds a stack of intents. The last one is the screen shown on tap,
        // and the earlier ones sit beneath it.
        Intent target = stack[stack.length - 1];
        assertEquals(SellingDetailsActivity.class.getName(), target.getComponent().getClassName());
        // The id arrives in the JSON as the string "42" but must come out as a long extra, so it
        // is parsed during handling. The default of 0 would show that the extra is missing.
        assertEquals(42L, target.getLongExtra(AppConstants.REMOTE_TREASURE_ID_KEY, 0));
        assertEquals(true, target.getBooleanExtra(AppConstants.FROM_PUSH_NOTIFICATION_KEY, false));
    }

    private static NotificationTarget server(String json) {
        // Parses with the app's own GsonFactory so the production field naming applies. Only the
        // routing decision of targetFor is returned.
        return GCMIntentService.targetFor(GsonFactory.create().fromJson(json, ServerNotification.class));
    }

    /**
     * Any of the three ids may be null, which stands for a field absent from the push.
     */
    private static NotificationTarget mixpanel(Long treasureId, Long categoryId, Long profileUserId) {
        MixpanelNotification push = new MixpanelNotification();
        push.setTreasureId(treasureId);
        push.setCategoryId(categoryId);
        push.setProfileUserId(profileUserId);
        return GCMIntentService.targetFor(push);
    }

    @Test
    public void eachNotificationTypeOpensItsScreen() {
        // Types 1, 18 and 19 all open selling details, type 3 opens treasure details, type 0 opens
        // messaging, and type 22 falls back to MAIN.
        assertEquals(NotificationTarget.MESSAGING, server("{\"type\":0}"));
        assertEquals(NotificationTarget.SELLING_DETAIL, server("{\"type\":1,\"treasure_id\":5}"));
        assertEquals(NotificationTarget.SELLING_DETAIL, server("{\"type\":18,\"treasure_id\":5}"));
        assertEquals(NotificationTarget.SELLING_DETAIL, server("{\"type\":19,\"treasure_id\":5}"));
        assertEquals(NotificationTarget.TREASURE_DETAIL, server("{\"type\":3,\"treasure_id\":5}"));
        assertEquals(NotificationTarget.MAIN, server("{\"type\":22}"));
        // The ids are tried in the order treasure, category, profile user, and the first non-null
        // one decides. So (5, 6, 7) gives TREASURE_DETAIL, (null, 6, 7) gives CATEGORY, and all
        // nulls give MAIN.
        assertEquals(NotificationTarget.TREASURE_DETAIL, mixpanel(5L, 6L, 7L));
        assertEquals(NotificationTarget.CATEGORY, mixpanel(null, 6L, 7L));
        assertEquals(NotificationTarget.USER_PROFILE, mixpanel(null, null, 7L));
        assertEquals(NotificationTarget.MAIN, mixpanel(null, null, null));
    }
}
