// Small working replacement for MPAndroidChart 2.x's BarChart: draws one bar per entry, scaled to the largest value, with its value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {

    /**
     * The axes are never drawn here, so their settings change nothing; MPAndroidChart draws axis
     * labels and grid lines.
     */
    private final ComponentBase xAxis = new ComponentBase();
    private final ComponentBase axisLeft = new ComponentBase();
    private final ComponentBase axisRight = new ComponentBase();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ComponentBase getXAxis() {
        return xAxis;
    }

    public ComponentBase getAxisLeft() {
        return axisLeft;
    }

    public ComponentBase getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null or empty data leaves only the description here; MPAndroidChart shows its no-data
        // text instead.
        if (data == null || data.getDataSet().getYVals().isEmpty()) {
            return;
        }
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getYVals();
        prepareValuePaint();

        float max = 0f;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        if (max <= 0f) {
            max = 1f;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + valuePaint.getTextSize() * 1.5f;
        float bottom = getHeight() - getPaddingBottom();
        float slot = (getWidth() - getPaddingRight() - left) / entries.size();
        float barWidth = slot * 0.85f;

        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float x = left + slot * entry.getXIndex() + (slot - barWidth) / 2f;
            float barTop = bottom - (bottom - top) * entry.getVal() / max * phaseY;
            barPaint.setColor(set.getColor(i));
            canvas.drawRect(x, barTop, x + barWidth, bottom, barPaint);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(formatValue(entry), x + barWidth / 2f, barTop - valuePaint.getTextSize() / 2f, valuePaint);
            }
        }
    }
}
