// Stand-in for Google Play Services' InstanceID: the token is made up on this device and stays the same for the run.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String TOKEN = UUID.randomUUID().toString();
    private static InstanceID instance;

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    /**
     * Same token for every entity and scope; the library issues one per pair.
     */
    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        return TOKEN;
    }
}
