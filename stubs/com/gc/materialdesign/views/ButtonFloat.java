// Small replacement for MaterialDesignLibrary's ButtonFloat: the floating button showing its icon (android:src), as a plain android.widget.ImageButton.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonFloat extends ImageButton {

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
