package com.talvafen.trove.appstart;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Supplies a GoogleApiClient and accepts its connection callbacks.
 */
public interface GoogleApiProvider {
    public GoogleApiClient getApiClient();

    public void registerConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener);
}
