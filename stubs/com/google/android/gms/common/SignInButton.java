// Stand-in for Google Play Services' SignInButton: a plain button; the sign-in itself runs through the GoogleApiClient stand-in.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
    public static final int SIZE_WIDE = 1;
    public static final int COLOR_LIGHT = 1;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    /**
     * Ignored here; the library restyles the button.
     */
    public void setStyle(int buttonSize, int colorScheme) {
    }
}
