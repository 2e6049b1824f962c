// Stand-in for Google Play Services' Plus: only its API constant is used.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public class Plus {
    public static final Api API = new Api("Plus.API");
}
