package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Extends {@link PieChart} to use a custom {@link PieValueRenderer}
 * and shrinks the circle box by the selection shift so labels are not cut off.
 */
public class ExtendedPieChart extends PieChart {
    /**
     * Base constructor, provided for each extension.
     *
     * @param context basic context that the view will run in
     * @param attrs   attributes from the XML layout, passed to the parent
     */
    public ExtendedPieChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Replacing the renderer after super.init() means the chart draws values through
        // PieValueRenderer.
        this.mRenderer = new PieValueRenderer(this, this.mAnimator, this.mViewPortHandler);
    }

    @Override
    public void calculateOffsets() {
        // super runs first so the circle box already exists. It is then shrunk for the shift, but
        // only when data is set.
        super.calculateOffsets();

        // prevent nullpointer when no data set
        if (mData == null) {
            return;
        }

        // Example: diameter 200 and largest padding 10 give a radius of 90.
        float radius = getDiameter() / 2f - getMaxPadding();
        PointF c = getCenterOffsets();
        // With a selection shift of 12, the box shrinks by 9 on each side. A shift below 3 makes
        // the value negative and grows the box instead.
        float selectionShift = mData.getDataSet().getSelectionShift() - 3;
        getCircleBox().set(c.x - radius + selectionShift, c.y - radius + selectionShift,
                c.x + radius - selectionShift, c.y + radius - selectionShift);
    }

    /**
     * Gets the maximum padding possible with padding supplied from XML layout file
     *
     * @return max padding value possible
     */
    private int getMaxPadding() {
        // Returns the largest of the four paddings, so the circle clears every edge.
        int retPadding = getPaddingBottom();
        if (retPadding < getPaddingTop()) {
            retPadding = getPaddingTop();
        }
        if (retPadding < getPaddingLeft()) {
            retPadding = getPaddingLeft();
        }
        if (retPadding < getPaddingRight()) {
            retPadding = getPaddingRight();
        }
        return retPadding;
    }
}
