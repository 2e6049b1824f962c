// Stand-in for Google Play Services' AppIndex: one AppIndexApi, reachable as AppIndexApi and under its obfuscated name c.
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
    /** AppIndexApi */
    public static final AppIndexApi c = AppIndexApi;

    private AppIndex() {
    }
}
