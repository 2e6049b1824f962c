// Small working replacement for MPAndroidChart 2.x's PieDataSet: the slices of a pie chart and the gap between them.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** The gap between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        // Ignored: no slices are drawn, unlike MPAndroidChart.
        this.sliceSpace = degrees;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
