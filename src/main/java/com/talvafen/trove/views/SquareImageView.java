/*
 * Image view kept square by measuring it with the width spec in both directions.
 */
package com.talvafen.trove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the height with the width spec to keep the view square
        int width = widthMeasureSpec;
        int height = widthMeasureSpec;
        // Both arguments carry the width spec's size and mode, so a parent offering an EXACTLY
        // 300px width gets a 300x300 view, and heightMeasureSpec plays no part.
        super.onMeasure(width, height);
    }
}
