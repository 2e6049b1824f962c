/*
 * Donut chart that shows each item's share of likes for a DiscoveryQuestion as a whole percent.
 * Its overridden setters for center text size and hole radius only store values; bindData pushes
 * them to the underlying PieChart through super, then hides the description and legend, starts a Y
 * animation and installs the data. Setting these values changes nothing on screen until the next
 * bindData call.
 */
package com.talvafen.trove.views.discovery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.talvafen.trove.R;
import com.talvafen.trove.common.imaging.ColorPalettes;
import com.talvafen.trove.web.discovery.DiscoveryItemResponse;
import com.talvafen.trove.web.discovery.DiscoveryQuestion;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryPieChartView extends PieChart {

    private int animationMillis = 2000;
    private float centerTextSize = 8f;
    private float valueTextSize = 12f;
    private float holeRadius = 50f;
    private float sliceSpace = 2f;


    public DiscoveryPieChartView(Context context) {
        super(context);
    }

    public DiscoveryPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryPieChartView(Context context, AttributeSet attrs, int defStyle) {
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

    public float getCenterTextSize() {
        return centerTextSize;
    }

    /**
     * Shadows PieChart's setter: the size is kept here and applied only in bindData.
     */
    @Override
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    /**
     * Returns the stored value, which is what bindData hands to the chart.
     */
    @Override
    public float getHoleRadius() {
        return holeRadius;
    }

    @Override
    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public void bindData(DiscoveryQuestion question) {
        super.setDescription("");
        super.setCenterText(this.getResources().getString(R.string.my_question_chart_title));
        super.setCenterTextSize(this.centerTextSize);
        super.setHoleRadius(this.holeRadius);
        // The translucent ring sits 5 units beyond the hole edge; with the default radius of 50 it
        // is 55.
        super.setTransparentCircleRadius(this.holeRadius + 5);
        Legend legend = getLegend();
        legend.setEnabled(false);

        this.animateY(this.animationMillis, Easing.EasingOption.EaseOutBack);
        this.setData(this.createPieData(question));
    }

    private PieData createPieData(DiscoveryQuestion question) {
        List<DiscoveryItemResponse> response = question.getItems();
        int totalVotes = 0;

        for (DiscoveryItemResponse item : response) {
            totalVotes = totalVotes + item.getCurrentLikes();
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        // Entries are indexed in item order; empty x labels leave slices marked only by their
        // values.
        for (int i = 0; i < response.size(); i++) {
            xVals.add("");
            // Same truncating percent as the bar chart: 3 likes of 7 give 42.8 → 42, and zero
            // total likes give 0 for every slice.
            int percent = (totalVotes == 0) ? 0 : (int)(100.0 * response.get(i).getCurrentLikes() / totalVotes);
            yVals.add(new Entry(percent, i));
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        // Colors come from a fixed default palette in item order, independent of the like counts.
        dataSet.setColors(ColorPalettes.defaultPalette(this.getContext()));
        // The gap between slices comes from the sliceSpace field.
        dataSet.setSliceSpace(this.sliceSpace);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setDrawValues(true);
        dataSet.setValueFormatter(new PercentFormatter());

        PieData pieData = new PieData(xVals, dataSet);
        pieData.setValueTextSize(this.valueTextSize);
        return pieData;
    }
}
