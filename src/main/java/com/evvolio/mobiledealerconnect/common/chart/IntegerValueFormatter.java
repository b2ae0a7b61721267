/*
 * Formats chart value labels as whole numbers by casting the float to int, which truncates toward
 * zero, so 3.9 shows as 3 and -2.7 as -2.
 */
package com.evvolio.mobiledealerconnect.common.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class IntegerValueFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.valueOf((int) value);
    }
}
