/*
 * Chart value formatter that rounds each value to the nearest whole number and appends a percent
 * sign.
 */
package com.talvafen.trove.views.discovery;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PercentFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Math.round rounds halves up, so 33.5 prints as "34%".
        int val = Math.round(value);
        return String.valueOf(val) + "%";
    }
}
