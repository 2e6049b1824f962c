// Stand-in for Google Play Services' Plus (obfuscated as plus.d_2): only its API constant is used.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public class d_2 {
    /** API */
    public static final Api c = new Api("Plus.API");
}
