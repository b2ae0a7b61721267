// Stand-in for MPAndroidChart 2.2.x's PieDataSet: the entries of a pie with their colours and value style.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

public class PieDataSet implements IPieDataSet {
    private final List<Entry> mYVals;
    private List<Integer> mColors = Collections.singletonList(Color.rgb(140, 234, 255));
    private float mSliceSpace;
    private float mShift = Utils.convertDpToPixel(18f);
    /**
     * Formats with String.valueOf, so 3f shows as "3.0"; the library's default formatter rounds to
     * a fixed number of decimals.
     */
    ValueFormatter mValueFormatter = (value, entry, dataSetIndex, viewPortHandler) -> String.valueOf(value);
    float mValueTextSize = 17f;
    int mValueTextColor = Color.BLACK;
    Typeface mValueTypeface;

    /**
     * The label is dropped; the library keeps it for the legend.
     */
    public PieDataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
    }

    /** Space between slices, in degrees. */
    public void setSliceSpace(float degrees) {
        mSliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** How far a selected slice moves out, in dp. */
    public void setSelectionShift(float shift) {
        mShift = Utils.convertDpToPixel(shift);
    }

    /** This plain chart has no switch to hide the values. */
    @Override
    public boolean isDrawValuesEnabled() {
        return true;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    @Override
    public float getSliceSpace() {
        return mSliceSpace;
    }

    @Override
    public float getSelectionShift() {
        return mShift;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    @Override
    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public int getValueTextColor() {
        return mValueTextColor;
    }

    @Override
    public Typeface getValueTypeface() {
        return mValueTypeface;
    }
}
