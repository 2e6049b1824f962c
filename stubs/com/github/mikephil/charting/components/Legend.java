// Small working replacement for MPAndroidChart 2.x's Legend: a chart component that can be switched off (the replacement draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
