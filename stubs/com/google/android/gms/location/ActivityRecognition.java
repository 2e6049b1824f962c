// Stand-in for Google Play Services' ActivityRecognition: only its API constant is used.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class ActivityRecognition {
    public static final Api API = new Api("ActivityRecognition.API");
}
