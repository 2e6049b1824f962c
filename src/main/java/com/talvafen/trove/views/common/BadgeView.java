/*
 * A TextView styled as a pill in its constructor, with a red GradientDrawable background and
 * white, bold, centred text; setBadgeCount then sets the text and toggles visibility.
 */
package com.talvafen.trove.views.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talvafen.trove.R;

/**
 * Shows a count as white text on a round red badge; hidden when there is no count.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.trove_red));
        // The radius equals the text size, which is more than half the badge's height, so both
        // ends are fully rounded.
        background.setCornerRadius(getTextSize());
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // A third of the text size, e.g. 42px text gives 14px top and bottom and 28px at each
        // side.
        int padding = (int) (getTextSize() / 3);
        setPadding(padding * 2, padding, padding * 2, padding);
    }

    /**
     * A null or zero count hides the badge.
     */
    public void setBadgeCount(Integer count) {
        if (count == null || count.intValue() == 0) {
            setVisibility(GONE);
        } else {
            setText(count.toString());
            setVisibility(VISIBLE);
        }
    }
}
