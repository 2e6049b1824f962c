// Small working replacement for MPAndroidChart 2.x's ChartData: the data set a chart draws (the x labels are not drawn).
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final T dataSet;
    private float valueTextSize = 10f;

    public ChartData(List<String> xVals, T dataSet) {
        this.dataSet = dataSet;
    }

    public T getDataSet() {
        return dataSet;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
