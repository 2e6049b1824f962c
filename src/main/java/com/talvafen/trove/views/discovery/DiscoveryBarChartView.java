/*
 * Bar chart that shows each item's share of likes for one DiscoveryQuestion as a whole percent.
 * bindData hides the description and legend, starts a Y-axis animation, installs data from
 * createBarData and then styles both axes in white. The size and timing fields are read only
 * inside bindData, so their setters take effect on the next bind, not on a chart already drawn.
 */
package com.talvafen.trove.views.discovery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.ColorPalettes;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryBarChartView extends BarChart {

    /**
     * Duration in milliseconds of the Y-axis grow-in animation.
     */
    private int animationMillis = 2000;
    /**
     * Text size for both left and right Y-axis labels.
     */
    private float yAxisTextSize = 16f;
    /**
     * Used for both the bar value labels and the x-axis labels.
     */
    private float valueTextSize = 22f;
    private float sliceSpace = 2f;


    public DiscoveryBarChartView(Context context) {
        super(context);
    }

    public DiscoveryBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public int getAnimationMillis() {
        return animationMillis;
    }

    public void setAnimationMillis(int animationMillis) {
        this.animationMillis = animationMillis;
    }

    public float getYAxisTextSize() {
        return yAxisTextSize;
    }

    public void setYAxisTextSize(float yAxisTextSize) {
        this.yAxisTextSize = yAxisTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void bindData(DiscoveryQuestion question) {
        super.setDescription("");
        Legend legend = getLegend();
        legend.setEnabled(false);

        // EaseOutBack overshoots slightly before settling, so bars briefly pass their final
        // height.
        this.animateY(this.animationMillis, Easing.EasingOption.EaseOutBack);
        this.setData(this.createBarData(question));

        this.setDescriptionColor(Color.WHITE);

        this.getXAxis().setTextColor(Color.WHITE);
        this.getXAxis().setTextSize(valueTextSize);

        this.getAxisLeft().setTextSize(yAxisTextSize);
        this.getAxisLeft().setTextColor(Color.WHITE);
        this.getAxisRight().setTextSize(yAxisTextSize);
        this.getAxisRight().setTextColor(Color.WHITE);
    }

    private BarData createBarData(DiscoveryQuestion question) {
        // List order becomes the bar index, item 0 being the leftmost bar.
        List<DiscoveryItemResponse> response = question.getItems();
        int totalVotes = 0;

        for (DiscoveryItemResponse item : response) {
            totalVotes = totalVotes + item.getCurrentLikes();
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // One empty x label per item keeps the label list the same length as the entries.
        for (int i = 0; i < response.size(); i++) {
            xVals.add("");
            // Truncates toward zero: likes of 1 and 2 give 100*1/3 = 33.3 → 33 and 66.6 → 66, so
            // bars can total less than 100; with zero total likes every bar is 0, avoiding
            // division by zero.
            int percent = (totalVotes == 0) ? 0 : (int)(100.0 * response.get(i).getCurrentLikes() / totalVotes);
            yVals.add(new BarEntry(percent, i));
        }

        BarDataSet dataSet = new BarDataSet(yVals, "");
        // Colors come from the items themselves through the likes palette, not from a fixed list.
        dataSet.setColors(ColorPalettes.likesPalette(this.getContext(), response));
        dataSet.setValueTextColor(this.getResources().getColor(R.color.trove_dark_gray_with_alpha));
        dataSet.setDrawValues(true);
        dataSet.setValueFormatter(new PercentFormatter());

        BarData barData = new BarData(xVals, dataSet);
        barData.setValueTextSize(valueTextSize);
        return barData;
    }
}
