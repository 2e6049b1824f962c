// Small replacement for the emojicon library's EmojiconTextView: a plain android.widget.TextView (the platform draws emoji itself).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The replacement always leaves emoji to the platform, so there is nothing to switch. */
    public void setUseSystemDefault(boolean useSystemDefault) {
    }
}
