// Stand-in for MPAndroidChart 2.2.x's PieChart: lays out and draws a plain pie with a hole and centre
// text, animates it, and reports taps on slices to its OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChart extends View {
    protected PieData mData;
    protected PieChartRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    private final RectF mCircleBox = new RectF();
    private final Legend mLegend = new Legend();
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mDrawAngles = new float[0];
    private float[] mAbsoluteAngles = new float[0];
    private OnChartValueSelectedListener mListener;
    private Highlight mHighlight;
    private boolean mUsePercentValues;
    private boolean mDrawSliceText = true;
    private String mNoDataText = "No chart data available.";
    private String mDescription = "";
    private CharSequence mCenterText = "";
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        mAnimator = new ChartAnimator(animation -> invalidate());
        mViewPortHandler = new ViewPortHandler();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mHolePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
    }

    /** Fits the circle box in the content area, leaving room for the selection shift. */
    public void calculateOffsets() {
        if (mData == null) {
            return;
        }
        float radius = getDiameter() / 2f;
        float shift = mData.getDataSet().getSelectionShift();
        PointF c = getCenterOffsets();
        mCircleBox.set(c.x - radius + shift, c.y - radius + shift, c.x + radius - shift, c.y + radius - shift);
    }

    public void setData(PieData data) {
        mData = data;
        IPieDataSet dataSet = data.getDataSet();
        float sum = data.getYValueSum();
        mDrawAngles = new float[dataSet.getEntryCount()];
        mAbsoluteAngles = new float[dataSet.getEntryCount()];
        for (int i = 0; i < mDrawAngles.length; i++) {
            mDrawAngles[i] = sum == 0 ? 0 : 360f * Math.abs(dataSet.getEntryForIndex(i).getVal()) / sum;
            mAbsoluteAngles[i] = (i == 0 ? 0 : mAbsoluteAngles[i - 1]) + mDrawAngles[i];
        }
        calculateOffsets();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        mRenderer.drawData(canvas);
        PointF c = getCenterCircleBox();
        if (mTransparentCircleRadius > mHoleRadius) {
            mHolePaint.setAlpha(100);
            canvas.drawCircle(c.x, c.y, getRadius() * mTransparentCircleRadius / 100f, mHolePaint);
            mHolePaint.setAlpha(255);
        }
        canvas.drawCircle(c.x, c.y, getRadius() * mHoleRadius / 100f, mHolePaint);
        // Draws the centre text as a single line with drawText, so line breaks and spans are not
        // laid out; the library lays it out with a StaticLayout that fits inside the hole.
        canvas.drawText(mCenterText.toString(), c.x, c.y - (mCenterTextPaint.descent() + mCenterTextPaint.ascent()) / 2, mCenterTextPaint);
        mRenderer.drawValues(canvas);
        canvas.drawText(mDescription, getWidth() - mInfoPaint.measureText(mDescription) / 2 - 10, getHeight() - 10, mInfoPaint);
    }

    /** A tap on a slice selects it; a tap on the selected slice or off the pie clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed but only ACTION_UP acts; the library's touch listener also turns
        // the pie with the finger and flings it, since rotation is on there by default.
        if (event.getAction() != MotionEvent.ACTION_UP || mData == null) {
            return true;
        }
        int index = indexAt(event.getX(), event.getY());
        Entry e = index < 0 ? null : mData.getDataSet().getEntryForIndex(index);
        if (e == null || needsHighlight(e.getXIndex())) {
            mHighlight = null;
            if (mListener != null) mListener.onNothingSelected();
        } else {
            mHighlight = new Highlight(e.getXIndex(), 0);
            if (mListener != null) mListener.onValueSelected(e, 0, mHighlight);
        }
        invalidate();
        return true;
    }

    private int indexAt(float x, float y) {
        PointF c = getCenterCircleBox();
        if (Math.hypot(x - c.x, y - c.y) > getRadius()) {
            return -1;
        }
        float angle = ((float) Math.toDegrees(Math.atan2(y - c.y, x - c.x)) - mRotationAngle + 720f) % 360f;
        for (int i = 0; i < mAbsoluteAngles.length; i++) {
            if (mAbsoluteAngles[i] > angle) return i;
        }
        return -1;
    }

    public boolean needsHighlight(int xIndex) {
        return mHighlight != null && mHighlight.getXIndex() == xIndex;
    }

    public void highlightValues(Highlight[] highs) {
        // Keeps only the first highlight; the library keeps every one in the array and draws each
        // of them out.
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateXY(durationMillisX, durationMillisY);
    }

    public PieData getData() {
        return mData;
    }

    public float getDiameter() {
        RectF content = mViewPortHandler.getContentRect();
        return Math.min(content.width(), content.height());
    }

    public PointF getCenterOffsets() {
        RectF content = mViewPortHandler.getContentRect();
        return new PointF(content.centerX(), content.centerY());
    }

    public RectF getCircleBox() {
        return mCircleBox;
    }

    public PointF getCenterCircleBox() {
        return new PointF(mCircleBox.centerX(), mCircleBox.centerY());
    }

    public float getRadius() {
        return Math.min(mCircleBox.width(), mCircleBox.height()) / 2f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    public float[] getAbsoluteAngles() {
        return mAbsoluteAngles;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public boolean isDrawSliceTextEnabled() {
        return mDrawSliceText;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    /** This plain chart does not turn with the finger. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** Text size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(size));
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public void setCenterTextTypeface(Typeface t) {
        mCenterTextPaint.setTypeface(t);
    }
}
