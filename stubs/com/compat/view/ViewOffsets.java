// Small working replacement for a view-offset helper (NineOldAndroids' ViewHelper, renamed): sets the view's translation on the platform View.
package com.compat.view;

import android.view.View;

public final class ViewOffsets {

    private ViewOffsets() {
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
