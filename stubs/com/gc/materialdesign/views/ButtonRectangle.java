// Small replacement for MaterialDesignLibrary's ButtonRectangle: a raised rectangular text button, as a plain android.widget.Button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
