// Stand-in for MPAndroidChart 2.2.x's IPieDataSet.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IPieDataSet {
    boolean isDrawValuesEnabled();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor(int index);

    float getSliceSpace();

    float getSelectionShift();

    ValueFormatter getValueFormatter();

    float getValueTextSize();

    int getValueTextColor();

    Typeface getValueTypeface();
}
