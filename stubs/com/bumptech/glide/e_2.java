// Small working replacement for Glide 3.x under its second (obfuscated) name: the same requests as Glide.
package com.bumptech.glide;

import android.content.Context;

public final class e_2 {

    private e_2() {
    }

    /** with(Context) */
    public static RequestManager b(Context context) {
        return Glide.with(context);
    }
}
