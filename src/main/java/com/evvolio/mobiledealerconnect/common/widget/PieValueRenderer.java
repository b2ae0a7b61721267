/*
 * Draws each pie slice's value and x label on a circle just outside the pie instead of inside the
 * slices. drawValues reads the center, radius, rotation and per-slice angles from the chart, walks
 * the entries of each data set that has something to draw, and places the formatted value, the
 * label, or both at that point. Rounded slices are left to the parent renderer.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Class PieValueRenderer draws the pie chart values and x labels outside the slices
 */
public class PieValueRenderer extends PieChartRenderer {

    public PieValueRenderer(ExtendedPieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     *
     * @param c the canvas to draw with
     */
    @Override
    public void drawValues(Canvas c) {

        PointF center = mChart.getCenterCircleBox();

        float r = mChart.getRadius();

        float rotationAngle = mChart.getRotationAngle();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngle = mChart.getAbsoluteAngles();

        // Labels sit one ninth of the radius beyond the edge; a 90 px radius gives off 10 and a
        // label radius of 100 px.
        final float off = r / 9;
        float off2 = r + off;
        PieData data = mChart.getData();
        List<IPieDataSet> dataSets = data.getDataSets();

        float yValueSum = data.getYValueSum();

        boolean drawXVals = mChart.isDrawSliceTextEnabled();

        float labelPerFactor = off2;
        // entry indexes drawAngles and absoluteAngles across all data sets, so it keeps counting
        // from one set to the next instead of restarting with j.
        int entry = 0;
        for (int i = 0; i < dataSets.size(); i++) {
            IPieDataSet dataSet = dataSets.get(i);

            if (!dataSet.isDrawValuesEnabled() && !drawXVals)
                continue;

            applyValueTextStyle(dataSet);
            // The height of a capital letter in the value paint stands in for one text line;
            // adding 12 dp gives the vertical gap between value and label.
            float heightPixelTitle = Utils.calcTextHeight(mDrawPaint, "Q");

            float heightPixelNumber = (float) Utils.convertDpToPixel(12f);
            float labelHeightSpace = heightPixelTitle + heightPixelNumber;

            float diffAngleForEntry = 0.0f;
            float lastAngle = 0.0f;

            // During an X animation only a share of the entries is drawn: 5 entries at phase 0.5
            // gives ceil(2.5) = 3, and min keeps the result within the entry count.
            int maxEntry = (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());
            maxEntry = Math.min(maxEntry, dataSet.getEntryCount());
            float pos = 0.0f;
            for (int j = 0; j < maxEntry; j++) {
                Entry dataSetEntry = dataSet.getEntryForIndex(j);
                diffAngleForEntry = (drawAngles[entry] / 2);
                lastAngle = absoluteAngle[entry];
                // absoluteAngle is the slice's end angle, so subtracting half its sweep gives the
                // middle: end 120 with sweep 60 gives 90 degrees, then scaled by the Y animation
                // phase.
                pos = (lastAngle - diffAngleForEntry) * mAnimator.getPhaseY();

                // Converts the mid-angle plus chart rotation to a point on the label circle around
                // the center.
                float x = (float) (labelPerFactor * Math.cos(Math.toRadians(pos + rotationAngle)) + center.x);
                float y = (float) (labelPerFactor * Math.sin(Math.toRadians(pos + rotationAngle)) + center.y);

                float value;
                if (mChart.isUsePercentValuesEnabled()) {
                    // In percent mode each value is its share of the total: 25 out of a sum of 200
                    // becomes 12.5.
                    value = dataSetEntry.getVal() / yValueSum * 100f;
                } else {
                    value = dataSetEntry.getVal();
                }
                ValueFormatter formatter = dataSet.getValueFormatter();

                final boolean drawYVal = dataSet.isDrawValuesEnabled();
                // With both shown, the value sits at the point and the label one line-space below;
                // when only one is shown it is shifted down by half that space.
                if (drawXVals && drawYVal) {
                    drawValue(c, formatter, value, dataSetEntry, 0, x, y);
                    // Labels exist only for indexes below the x-value count, so further entries
                    // get a value but no label.
                    if (j < data.getXValCount())
                        c.drawText(data.getXVals().get(j), x,
                                y + labelHeightSpace, mDrawPaint);
                } else if (drawXVals) {
                    if (j < data.getXValCount()) {
                        c.drawText(data.getXVals().get(j), x,
                                y + labelHeightSpace/2, mDrawPaint);
                    }
                } else if (drawYVal) {
                    drawValue(c, formatter, value, dataSetEntry, 0, x, y + labelHeightSpace/2);
                }
                entry++;
            }
        }
    }

    /**
     * Draws the rounded slices with the default implementation
     *
     * @param c
     */
    @Override
    protected void drawRoundedSlices(Canvas c) {
        super.drawRoundedSlices(c);
    }
}
