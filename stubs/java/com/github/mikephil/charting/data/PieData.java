// Stand-in for MPAndroidChart 2.2.x's PieData: the x labels and the one data set of a pie.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

public class PieData {
    private final List<String> mXVals;
    private final PieDataSet mDataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public IPieDataSet getDataSet() {
        return mDataSet;
    }

    public List<IPieDataSet> getDataSets() {
        return Collections.<IPieDataSet>singletonList(mDataSet);
    }

    public float getYValueSum() {
        float sum = 0;
        for (int i = 0; i < mDataSet.getEntryCount(); i++) {
            sum += mDataSet.getEntryForIndex(i).getVal();
        }
        return sum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mDataSet.mValueFormatter = formatter;
    }

    /** Text size in dp. */
    public void setValueTextSize(float size) {
        mDataSet.mValueTextSize = Utils.convertDpToPixel(size);
    }

    public void setValueTextColor(int color) {
        mDataSet.mValueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        mDataSet.mValueTypeface = typeface;
    }
}
