// Stand-in for MPAndroidChart 2.2.x's PieChartRenderer: draws the slices; values are left to subclasses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {
    protected PieChart mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the value texts, styled by applyValueTextStyle. */
    protected Paint mDrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mDrawPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Each slice ends at its absolute angle; a highlighted slice is drawn out by the selection shift. */
    public void drawData(Canvas c) {
        IPieDataSet dataSet = mChart.getData().getDataSet();
        float[] drawAngles = mChart.getDrawAngles();
        float[] absoluteAngles = mChart.getAbsoluteAngles();
        float phase = mAnimator.getPhaseY();
        for (int j = 0; j < dataSet.getEntryCount(); j++) {
            RectF box = new RectF(mChart.getCircleBox());
            if (mChart.needsHighlight(dataSet.getEntryForIndex(j).getXIndex())) {
                box.inset(-dataSet.getSelectionShift(), -dataSet.getSelectionShift());
            }
            mRenderPaint.setColor(dataSet.getColor(j));
            float space = dataSet.getSliceSpace() / 2f;
            c.drawArc(box, mChart.getRotationAngle() + (absoluteAngles[j] - drawAngles[j] + space) * phase,
                    (drawAngles[j] - space) * phase, true, mRenderPaint);
        }
        drawRoundedSlices(c);
    }

    /** This plain renderer draws no values; subclasses do. */
    public void drawValues(Canvas c) {
    }

    /** This plain renderer has no rounded slice ends. */
    protected void drawRoundedSlices(Canvas c) {
    }

    protected void applyValueTextStyle(IPieDataSet set) {
        mDrawPaint.setTypeface(set.getValueTypeface());
        mDrawPaint.setTextSize(set.getValueTextSize());
        mDrawPaint.setColor(set.getValueTextColor());
    }

    public void drawValue(Canvas c, ValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y) {
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mDrawPaint);
    }
}
