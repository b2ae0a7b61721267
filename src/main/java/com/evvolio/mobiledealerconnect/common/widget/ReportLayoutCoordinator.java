/*
 * LinearLayout that gives the report count label in every child the same width: the widest label
 * width, or the minimum width if that is larger. Widths are equalized once after each added
 * child's first layout and again on every removal.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.evvolio.mobiledealerconnect.common.R;

public class ReportLayoutCoordinator extends LinearLayout{

    /**
     * Pixels, taken from the childMinWidth attribute via getDimension or converted from dp by
     * setChildMinWidthInDP; 0 when unset.
     */
    private float childMinWidth;

    public ReportLayoutCoordinator(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // get attribute values from xml file
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ReportLayoutCoordinator);

        try {
            childMinWidth = typedArray.getDimension(R.styleable.ReportLayoutCoordinator_childMinWidth, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        // Label widths are 0 until layout has run, so equalizing waits for the child's first
        // global layout.
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The older method name is needed below API 16, where the newer one does not
                // exist.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Fire only once
                    child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    child.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                equalizeChildWidths();
            }
        });
    }

    /**
     * @param width of a child view, in dp
     */
    public void setChildMinWidthInDP(int width) {
        this.childMinWidth = dpToPx(width, getContext());
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // Runs at once with the widths from the last layout.
        equalizeChildWidths();
    }

    @Override
    public void removeViewAt(int i) {
        super.removeViewAt(i);
        equalizeChildWidths();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


    }

    /**
     * Each child must contain a CustomTextView with id text_report_count. Example: label widths of
     * 80 and 120 px with a 100 px minimum become 100 and 120, so both labels get width 120.
     */
    private void equalizeChildWidths() {
        int maxChildWidth = 0;

        // Find maxChildWidth
        for (int index = 0; index < getChildCount(); ++index) {
            CustomTextView label = (CustomTextView) getChildAt(index).findViewById(R.id.text_report_count);
            int childWidth = label.getWidth();

            System.out.println("Child" + index + " width: " + childWidth);
            // Raising to the minimum before the max test keeps the result from ever falling below
            // childMinWidth, even when no child is wider.
            if (childWidth <= (int) childMinWidth) {
                childWidth = (int) childMinWidth;

            }
            if (childWidth > maxChildWidth) {
                maxChildWidth = childWidth;
            }
        }

        // Set width of all children to maxChildWidth
        for (int index = 0; index < getChildCount(); ++index) {
            CustomTextView label = (CustomTextView) getChildAt(index).findViewById(R.id.text_report_count);

            label.getLayoutParams().width = maxChildWidth;
            System.out.println("Test: " + maxChildWidth);
            label.requestLayout();
        }
    }

    private static int dpToPx(float dp,Context context){
        // Android's baseline is 160 dpi, so 48 dp at 320 dpi gives 96 px; the cast truncates
        // fractions.
        return (int) (dp * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160f));
    }
}
