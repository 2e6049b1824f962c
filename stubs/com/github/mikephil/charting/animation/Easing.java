// Small working replacement for MPAndroidChart 2.x's Easing: the easing option the charts animate with.
package com.github.mikephil.charting.animation;

public class Easing {

    /**
     * Only option here, unlike MPAndroidChart.
     */
    public enum EasingOption {
        /** Rises past the end value and settles back on it. */
        EaseOutBack
    }
}
