// Small replacement for MaterialDesignLibrary's ScrollView under its obfuscated name: a plain android.widget.ScrollView.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class c_2 extends ScrollView {

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
