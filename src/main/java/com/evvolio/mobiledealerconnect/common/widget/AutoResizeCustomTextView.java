package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Custom text view that shrinks its text size, down to half the layout's size, until the text
 * fits its width on one line.
 */
public class AutoResizeCustomTextView extends CustomTextView {

    private final float maxTextSize;

    //region Constructors
    public AutoResizeCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once, after the superclass has applied the layout's attributes. The setTextSize
        // calls below do not change it, so each resize starts again from the layout's size.
        maxTextSize = getTextSize();
    }
    //endregion

    //region Overridden methods
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // getWidth is 0 before the first layout, so the size is then set later by onSizeChanged.
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText(w);
    }
    //endregion

    //region Private methods
    private void resizeText(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // This guard leaves the text unchanged before layout, or when the padding takes up all the
        // width.
        if (available <= 0 || maxTextSize == 0) {
            return;
        }

        String text = getText().toString();
        // Measuring happens on a copy, so trial sizes never touch the view's own paint.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down one pixel at a time and stops at half the maximum even if the text is still
        // too wide. For example, a maximum of 40px stops at 20px.
        while (size > maxTextSize / 2 && paint.measureText(text) > available) {
            size--;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    //endregion
}
