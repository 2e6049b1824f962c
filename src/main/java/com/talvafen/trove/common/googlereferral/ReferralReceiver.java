/*
 * Relays a referral broadcast to receivers inside the app: it builds a new intent whose action
 * comes from a string resource, then copies the incoming Play Store referrer data onto it.
 */
package com.talvafen.trove.common.googlereferral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.appinvite.AppInviteReferral;
import com.talvafen.trove.R;

/**
 * Receives broadcast from referral flow and directs it to a listener
 * within the app
 */
public class ReferralReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent deepLinkIntent = new Intent(context.getString(R.string.action_deep_link));

        deepLinkIntent = AppInviteReferral.addPlayStoreReferrerToIntent(intent, deepLinkIntent);

        // A local broadcast reaches only receivers registered in this process, not other apps.
        LocalBroadcastManager.getInstance(context).sendBroadcast(deepLinkIntent);
    }
}
