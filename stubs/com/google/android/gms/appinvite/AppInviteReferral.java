// Stand-in for Google Play Services' AppInviteReferral (obfuscated members): the referral data goes into and comes out of the intent's referral bundle.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.os.Bundle;

public final class AppInviteReferral {
    private static final String BUNDLE = "com.google.android.gms.appinvite.REFERRAL_BUNDLE";
    private static final String INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";
    private static final String DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    private static final String OPENED_FROM_PLAY_STORE = "com.google.android.gms.appinvite.OPENED_FROM_PLAY_STORE";

    private AppInviteReferral() {
    }

    /** hasReferral */
    public static boolean a(Intent intent) {
        return bundle(intent) != null;
    }

    /** isOpenedFromPlayStore */
    public static boolean b(Intent intent) {
        Bundle b = bundle(intent);
        return b != null && b.getBoolean(OPENED_FROM_PLAY_STORE, false);
    }

    /** getInvitationId */
    public static String c(Intent intent) {
        Bundle b = bundle(intent);
        return b == null ? null : b.getString(INVITATION_ID);
    }

    /** getDeepLink */
    public static String d(Intent intent) {
        Bundle b = bundle(intent);
        return b == null ? null : b.getString(DEEP_LINK);
    }

    /** addReferralDataToIntent: copies the referral bundle of the first intent into the second. */
    public static Intent a(Intent referralIntent, Intent target) {
        Bundle b = bundle(referralIntent);
        if (b != null) {
            target.putExtra(BUNDLE, new Bundle(b));
        }
        return target;
    }

    private static Bundle bundle(Intent intent) {
        return intent == null ? null : intent.getBundleExtra(BUNDLE);
    }
}
