// Small working replacement for MPAndroidChart 2.x's ComponentBase: the settings shared by the legend and the axes.
package com.github.mikephil.charting.components;

/**
 * Only stored; these charts never read them, unlike MPAndroidChart.
 */
public class ComponentBase {

    protected boolean enabled = true;
    protected int textColor;
    protected float textSize;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }
}
