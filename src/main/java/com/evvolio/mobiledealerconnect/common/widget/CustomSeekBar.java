/*
 * SeekBar that keeps the thumb drawable it is given and, after each draw, hands that thumb to an
 * optional listener.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

    /**
     * No initializer, so a thumb set by the SeekBar constructor through setThumb is not reset to
     * null afterwards.
     */
    Drawable thumb;
    private OnSeekBarDrawCompleteListener drawCompleteListener;

    public void setOnSeekBarDrawComplete(OnSeekBarDrawCompleteListener listener) {
        drawCompleteListener = listener;
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    public Drawable getSeekBarThumb() {
        return thumb;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Called on every draw, not once; the thumb passed may be null if setThumb has never run.
        if (drawCompleteListener != null) {
            drawCompleteListener.onDrawCompleted(thumb);
        }
    }

    public interface OnSeekBarDrawCompleteListener {
        void onDrawCompleted(Drawable thumb);
    }
}
