// Small working replacement for NineOldAndroids' ViewHelper under its obfuscated name: sets the view's translation on the platform View.
package com.a.c;

import android.view.View;

public final class a_2 {

    private a_2() {
    }

    /** setTranslationY */
    public static void a(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
