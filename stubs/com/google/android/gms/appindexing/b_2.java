// Stand-in for Google Play Services' AppIndex API constant holder (obfuscated as appindexing.b_2).
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public class b_2 {
    /** AppIndex.API */
    public static final Api a = new Api("AppIndex.API");
}
