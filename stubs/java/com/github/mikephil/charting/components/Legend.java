// Stand-in for MPAndroidChart 2.2.x's Legend: this plain chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    public void setEnabled(boolean enabled) {
    }
}
