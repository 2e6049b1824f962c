package com.talvafen.trove.appstart;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Supplies a GoogleApiClient and accepts listeners of its nested callback type.
 */
public interface GoogleApiProvider {
    public GoogleApiClient getApiClient();

    public void registerConnectionCallbacks(GoogleApiClient.b_2 listener);
}
