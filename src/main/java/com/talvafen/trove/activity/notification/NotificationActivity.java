/*
 * Starts the application's sync thread, shows a notification layout, then reads offer, event,
 * location, alert and URL values from the launching intent's extras.
 */
package com.talvafen.trove.activity.notification;

import android.content.Intent;
import android.os.Bundle;

import com.talvafen.trove.R;
import com.talvafen.trove.activity.BaseActivity;
import com.talvafen.trove.appstart.TroveApplication;

public class NotificationActivity extends BaseActivity {
    private String className = NotificationActivity.class.getName();

    @Override
    public String getLogTag() {
        return className;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TroveApplication) getApplication()).startSyncThread();

        setContentView(R.layout.activity_notification);

        Intent intent = getIntent();

        // Extras missing from the intent fall back to 0 for the numeric reads and to null for the
        // string reads.
        int offerId = intent.getIntExtra("com.hangit.android.hangit_sdk.KEY_OFFER_ID", 0);
        double lat = intent.getDoubleExtra("com.hangit.android.hangit_sdk.KEY_CENTROID_LAT", 0);
        double lng = intent.getDoubleExtra("com.hangit.android.hangit_sdk.KEY_CENTROID_LONG", 0);
        String campaignName = intent.getStringExtra("com.hangit.android.hangit_sdk.KEY_CAMPAIGN_NAME");
        String eventName = intent.getStringExtra("com.hangit.android.hangit_sdk.KEY_EVENT_NAME");
        int eventID = intent.getIntExtra("com.hangit.android.hangit_sdk.KEY_EVENT_ID", 0);
        double radius = intent.getDoubleExtra("com.hangit.android.hangit_sdk.KEY_CENTROID_RADIUS", 0);
        String alertText = intent.getStringExtra("com.hangit.android.hangit_sdk.KEY_ALERT_TEXT");
        String urlString = intent.getStringExtra("com.hangit.android.hangit_sdk.KEY_URL");

    }
}
