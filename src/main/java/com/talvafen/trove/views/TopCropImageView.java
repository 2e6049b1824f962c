package com.talvafen.trove.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Places its drawable through the image matrix, which is recomputed on every frame change.
 */
public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initScaleType();
    }

    private void initScaleType() {
        // MATRIX is required; with any other scale type the matrix built in setFrame is not used
        // for drawing.
        this.setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Nothing to scale until a drawable is set
        if (this.getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        final int actualW = r - l;
        final int actualH = b - t;

        final float scale;
        final int inW = this.getDrawable().getIntrinsicWidth();
        final int inH = this.getDrawable().getIntrinsicHeight();

        // Scale up only when the frame is larger than the drawable
        if (actualW > inW || actualH > inH) {
            // Example: a 400x300 frame over a 200x200 drawable gives scaleW 2 and scaleH 1.5; the
            // larger value, 2, covers both axes and crops the overflow.
            final float scaleW = (float) actualW / inW;
            final float scaleH = (float) actualH / inH;
            scale = Math.max(scaleW, scaleH);
        } else {
            // When the drawable already covers the frame on both axes it keeps its natural size
            // and is never scaled down.
            scale = 1f;
        }

        final float outW = inW * scale;
        final float outH = inH * scale;

        // With the example above the output is 400x400, translated by (0, 0).
        final Matrix m = this.getImageMatrix();
        m.setScale(scale, scale, 0, 0);
        // Center horizontally and align the image to the top edge
        m.postTranslate((actualW - outW) / 2, 0);
        this.setImageMatrix(m);

        return super.setFrame(l, t, r, b);
    }
}
