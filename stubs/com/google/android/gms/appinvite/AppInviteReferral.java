// Stand-in for Google Play Services' AppInviteReferral: the referral data goes into and comes out of the intent's referral bundle; a Play Store install referrer's URL-encoded referrer extra is read into one.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class AppInviteReferral {
    private static final String BUNDLE = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";
    private static final String INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";
    private static final String DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String OPENED_FROM_PLAY_STORE = "com.google.android.gms.appinvite.OPENED_FROM_PLAY_STORE";

    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return bundle(intent) != null;
    }

    public static boolean isOpenedFromPlayStore(Intent intent) {
        Bundle b = bundle(intent);
        return b != null && b.getBoolean(OPENED_FROM_PLAY_STORE, false);
    }

    public static String getInvitationId(Intent intent) {
        Bundle b = bundle(intent);
        return b == null ? null : b.getString(INVITATION_ID);
    }

    public static String getDeepLink(Intent intent) {
        Bundle b = bundle(intent);
        return b == null ? null : b.getString(DEEP_LINK);
    }

    /** Copies the referral bundle of the first intent (or one made from its Play Store referrer) into the second. */
    public static Intent addPlayStoreReferrerToIntent(Intent referralIntent, Intent target) {
        Bundle b = bundle(referralIntent);
        String referrer = referralIntent == null ? null : referralIntent.getStringExtra("referrer");
        if (b == null && referrer != null) {
            Uri query = Uri.parse("?" + Uri.decode(referrer));
            b = new Bundle();
            b.putString(INVITATION_ID, query.getQueryParameter("invitation_id"));
            b.putString(DEEP_LINK, query.getQueryParameter("deep_link_id"));
            b.putBoolean(OPENED_FROM_PLAY_STORE, true);
        }
        if (b != null) {
            target.putExtra(BUNDLE, new Bundle(b));
        }
        return target;
    }

    private static Bundle bundle(Intent intent) {
        return intent == null ? null : intent.getBundleExtra(BUNDLE);
    }
}
