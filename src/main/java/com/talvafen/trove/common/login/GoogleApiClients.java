package com.talvafen.trove.common.login;

import android.content.Context;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.plus.Plus;
import com.talvafen.trove.AppConstants;

public class GoogleApiClients {
    /**
     * Creates a configured GoogleApiClient for the Places, app indexing, app invite, location and
     * Plus APIs.  The caller is responsible for connecting the client.
     * @param packageService optional; if given, a server auth code is requested and handed to it
     * @param requireLoginScope if true, the profile and email scopes are requested
     */
    public static GoogleApiClient createClient(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                               GoogleApiClient.OnConnectionFailedListener connectionFailedListener,
                                               GoogleApiClient.ServerAuthCodeCallbacks packageService,
                                               boolean requireLoginScope) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .addApi(AppIndex.API)
                .addApi(AppInvite.API)
                .addApi(LocationServices.API)
                .addApi(com.google.android.gms.location.ActivityRecognition.API)
                .addApi(Plus.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener);
        // Profile and email scopes are added only on request, so a plain client asks for no login
        // consent.
        if (requireLoginScope) {
            builder = builder.addScope(new Scope("profile"))
                    .addScope(new Scope("email"));
        }
        // The server auth code step is added only when a callback exists to receive the code.
        if (packageService != null) {
            builder = builder.requestServerAuthCode(appVersionName(), packageService);
        }
        return builder
                .build();
    }

    /**
     * Format is "{prefix}-{name}.{domain}", built from AppConstants.
     */
    private static String appVersionName() {
        return AppConstants.serverIdPrefix + "-" + AppConstants.serverIdName + "." + AppConstants.serverIdDomain;
    }
}
