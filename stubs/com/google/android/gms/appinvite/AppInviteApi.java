// Stand-in for Google Play Services' AppInviteApi: invitations live on this device only, so there is no server record to update.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppInviteApi {
    public void updateInvitationOnInstall(GoogleApiClient client, String invitationId) {
    }
}
