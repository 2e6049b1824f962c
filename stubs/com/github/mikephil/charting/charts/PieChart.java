// Small working replacement for MPAndroidChart 2.x's PieChart: draws one slice per entry in proportion to its value, with its value on it, the hole with its translucent ring, and the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private String centerText = "";
    private float centerTextSize = 12f;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(String text) {
        this.centerText = text;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    /** In percent of the chart's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // With no data the ring and hole are still drawn here; MPAndroidChart shows its no-data
        // text instead.
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<Entry> entries = set.getYVals();
            float total = 0f;
            for (Entry entry : entries) {
                total += entry.getVal();
            }
            if (total > 0f) {
                prepareValuePaint();
                oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                float valueRadius = radius * (1f + holeRadius / 100f) / 2f;
                // Starts at the top and goes clockwise.
                float angle = 270f;
                for (int i = 0; i < entries.size(); i++) {
                    Entry entry = entries.get(i);
                    float sweep = entry.getVal() / total * 360f * phaseY;
                    if (sweep > set.getSliceSpace()) {
                        slicePaint.setColor(set.getColor(i));
                        canvas.drawArc(oval, angle + set.getSliceSpace() / 2f, sweep - set.getSliceSpace(), true, slicePaint);
                    }
                    // Only values are drawn on slices; MPAndroidChart also draws the x-value
                    // labels there by default.
                    if (set.isDrawValuesEnabled() && sweep > 0f) {
                        double middle = Math.toRadians(angle + sweep / 2f);
                        canvas.drawText(formatValue(entry), cx + valueRadius * (float) Math.cos(middle),
                                cy + valueRadius * (float) Math.sin(middle) + valuePaint.getTextSize() / 3f, valuePaint);
                    }
                    angle += sweep;
                }
            }
        }

        slicePaint.setColor(Color.argb(105, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, slicePaint);
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, slicePaint);
        if (centerText != null && !centerText.isEmpty()) {
            centerTextPaint.setColor(Color.BLACK);
            centerTextPaint.setTextSize(dpToPx(centerTextSize));
            centerTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText, cx, cy + centerTextPaint.getTextSize() / 3f, centerTextPaint);
        }
    }
}
