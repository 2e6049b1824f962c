// Small working replacement for MPAndroidChart 2.x's Chart: a View that holds the data, animates its rise and draws it.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    protected String description = "";
    protected final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Legend legend = new Legend();
    /** How far the values have risen, 0 to 1 (a little more while the animation overshoots). */
    protected float phaseY = 1f;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        descriptionPaint.setColor(color);
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        // The easing argument is ignored: this overshoot always applies, where MPAndroidChart
        // animates with the chosen easing.
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Sets up valuePaint for the values of the data set. */
    protected void prepareValuePaint() {
        valuePaint.setColor(data.getDataSet().getValueTextColor());
        valuePaint.setTextSize(dpToPx(data.getValueTextSize()));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The value's label, through the data set's formatter when it has one. */
    protected String formatValue(Entry entry) {
        DataSet<? extends Entry> set = data.getDataSet();
        // With no formatter the raw float text shows, so 12 becomes 12.0; MPAndroidChart falls
        // back to its default formatter instead.
        if (set.getValueFormatter() == null) {
            return String.valueOf(entry.getVal());
        }
        return set.getValueFormatter().getFormattedValue(entry.getVal(), entry, 0, viewPortHandler);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (description != null && !description.isEmpty()) {
            descriptionPaint.setTextSize(dpToPx(9f));
            descriptionPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), descriptionPaint);
        }
    }
}
