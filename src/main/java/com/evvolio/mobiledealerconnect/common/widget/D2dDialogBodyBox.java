/*
 * A LinearLayout that limits its own measured height to android:maxHeight, or to 440 pixels when
 * that attribute is absent. It does this by rewriting the height measure spec before the normal
 * LinearLayout measurement runs.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class D2dDialogBodyBox extends LinearLayout {

    /**
     * Used as a pixel value, since getDimensionPixelOffset returns the default unconverted.
     */
    private static final int DEFAULT_HEIGHT = 440;
    private int mMaxHeight = DEFAULT_HEIGHT;

    public D2dDialogBodyBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxHeight = getMaxHeightAttr(context, attrs);
    }

    // Caps the measured height at the maxHeight attribute
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A max of zero or less turns capping off and measures normally.
        if (mMaxHeight > 0) {

            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            switch (hMode) {
                case MeasureSpec.AT_MOST:
                    // For example, a parent limit of 600 with a max of 440 becomes AT_MOST 440,
                    // while a limit of 300 stays 300.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, mMaxHeight),
                            MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // Parents that impose no bound, such as scrolling containers, get the max as a
                    // ceiling instead of unlimited height.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, mMaxHeight),
                            MeasureSpec.EXACTLY);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static int getMaxHeightAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // The dimension is resolved to whole pixels, with any fraction truncated.
        int height = a.getDimensionPixelOffset(0, DEFAULT_HEIGHT);
        return height;
    }

}
