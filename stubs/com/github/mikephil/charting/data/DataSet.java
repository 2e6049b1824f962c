// Small working replacement for MPAndroidChart 2.x's DataSet: the entries of one series and how they are coloured and labelled.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private List<Integer> colors = new ArrayList<Integer>();
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;

    /**
     * The label is dropped here; MPAndroidChart keeps it for the legend.
     */
    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of the entry at index; the colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
