// Stand-in for Google Play Services' ActivityRecognition (obfuscated as location.a_2): only its API constant is used.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class a_2 {
    /** API */
    public static final Api a = new Api("ActivityRecognition.API");
}
