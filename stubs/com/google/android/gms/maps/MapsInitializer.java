// Stand-in for Google Play Services' MapsInitializer: nothing to load on this device.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
