/*
 * Draws the bitmap through one Matrix that maps image pixels to view pixels, and places a layer of
 * inflated label views on top with that same matrix. fitImage resets it to a centred fit whenever
 * the bitmap, the view size or the zoom setting changes; pinch and drag gestures then post further
 * scale and translate steps onto it. Each change goes through applyMatrix, which hands the matrix
 * to the ImageView and re-places the labels. onLayout places them again because label sizes are
 * only known after measuring.
 */
package com.evvolio.mobiledealerconnect.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Image fitted into the view, with a label over each hotspot (given in image pixels). The labels
 * can be shown, hidden and pressed; while zoom is enabled the image can be pinched and dragged.
 */
public class HotspotImageView extends FrameLayout {

    /**
     * Upper zoom limit as a multiple of fitScale, not of the bitmap's own size: with fitScale 0.5
     * the image can reach 2 view pixels per bitmap pixel.
     */
    private static final float MAX_ZOOM = 4f;

    private final ImageView imageView;
    private final FrameLayout hotspotLayer;
    private final List<View> hotspotViews = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;
    private Bitmap bitmap;
    /**
     * Scale at which the whole bitmap fits, and the lower zoom bound; 0 until fitImage has run
     * with a bitmap and a non-zero size.
     */
    private float fitScale;
    private boolean zoomEnabled;
    private boolean hotspotsShown = true;
    private OnHotSpotPressedListener onHotSpotPressedListener;
    private VisibilityListener visibilityListener;

    //region Constructors
    public HotspotImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hotspotLayer = new FrameLayout(context);
        addView(hotspotLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                // Clamps the factor so the result stays between fitScale and fitScale * MAX_ZOOM.
                // Example: fitScale 0.5, current scale 1.8, raw factor 1.5 would give 2.7; the cap
                // 0.5 * 4 / 1.8 ≈ 1.11 wins, ending at 2.0.
                float factor = Math.max(fitScale / scale, Math.min(detector.getScaleFactor(), fitScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY point against the finger's motion, so negating them
                // moves the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }
    //endregion

    //region Public methods
    public ImageView getImageView() {
        return imageView;
    }

    public void setBitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // If the view has no size yet, fitImage returns early and onSizeChanged fits the bitmap
        // later.
        fitImage(getWidth(), getHeight());
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        // Turning zoom off snaps back to the fitted view; turning it on keeps the current matrix.
        if (!zoomEnabled) {
            fitImage(getWidth(), getHeight());
        }
    }

    /**
     * Replaces the hotspot labels and shows them.
     *
     * @param hotspots hotspots to show
     * @param layoutId layout inflated for each hotspot
     * @param labelId  id of the TextView, in that layout, that shows the hotspot label
     */
    public void setHotspots(List<HotspotItem> hotspots, int layoutId, int labelId) {
        hotspotLayer.removeAllViews();
        hotspotViews.clear();
        if (hotspots == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final HotspotItem hotspot : hotspots) {
            // The layer is passed only so the layout's params are built for it; the view is
            // attached by addView below.
            View view = inflater.inflate(layoutId, hotspotLayer, false);
            ((TextView) view.findViewById(labelId)).setText(hotspot.getLabel());
            view.setTag(hotspot);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHotSpotPressedListener != null) {
                        onHotSpotPressedListener.onHotSpotPressed(HotspotImageView.this, hotspot);
                    }
                }
            });
            hotspotLayer.addView(view);
            hotspotViews.add(view);
        }
        // Labels become visible again even if hidden before, and the visibility listener is not
        // told.
        hotspotsShown = true;
        hotspotLayer.setVisibility(VISIBLE);
        // New labels have no size yet; the layout pass that follows runs positionHotspots once
        // they are measured.
        requestLayout();
    }

    /**
     * Shows the hotspot labels.
     *
     * @param animated whether the labels fade in
     */
    public void showHotspots(boolean animated) {
        hotspotsShown = true;
        hotspotLayer.setVisibility(VISIBLE);
        if (animated) {
            // Alpha drops to 0 first, so even an already visible layer fades in again.
            hotspotLayer.setAlpha(0f);
            hotspotLayer.animate().alpha(1f);
        }
        if (visibilityListener != null) {
            visibilityListener.onHotspotsShown(this);
        }
    }

    public void hideHotspots() {
        hotspotsShown = false;
        hotspotLayer.setVisibility(GONE);
        if (visibilityListener != null) {
            visibilityListener.onHotspotsHidden(this);
        }
    }

    public boolean areHotspotsShown() {
        return hotspotsShown;
    }

    public void setOnHotSpotPressedListener(OnHotSpotPressedListener listener) {
        onHotSpotPressedListener = listener;
    }

    public void setOnHotSpotsVisibilityChangedListener(VisibilityListener listener) {
        visibilityListener = listener;
    }
    //endregion

    //region Overridden methods
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionHotspots();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without zoom or a bitmap, touches go to FrameLayout's own handling.
        if (!zoomEnabled || bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        // Both detectors see every event, and consuming it keeps the rest of the gesture coming to
        // this view.
        return true;
    }
    //endregion

    //region Private methods
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The scale is uniform and the matrix only gets scales and translations, so the X scale
        // entry is the scale on both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales the whole image into the view, centred.
     */
    private void fitImage(int width, int height) {
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        // The smaller ratio wins so both sides fit. Example: a 1000x500 bitmap in a 400x400 view
        // gives min(0.4, 0.8) = 0.4, a 400x200 image shifted down by (400 - 200) / 2 = 100.
        fitScale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((width - bitmap.getWidth() * fitScale) / 2f, (height - bitmap.getHeight() * fitScale) / 2f);
        applyMatrix();
    }

    private void applyMatrix() {
        imageView.setImageMatrix(matrix);
        positionHotspots();
    }

    /**
     * Centres each label on its hotspot point, mapped from image pixels to view pixels.
     */
    private void positionHotspots() {
        for (View view : hotspotViews) {
            HotspotItem hotspot = (HotspotItem) view.getTag();
            float[] point = {hotspot.x, hotspot.y};
            matrix.mapPoints(point);
            // Subtracting half the size centres the label on the point; before measuring, width
            // and height are 0, so no centring happens until onLayout calls this again.
            view.setTranslationX(point[0] - view.getWidth() / 2f);
            view.setTranslationY(point[1] - view.getHeight() / 2f);
        }
    }
    //endregion

    //region Inner types
    public interface OnHotSpotPressedListener {
        void onHotSpotPressed(HotspotImageView imageView, HotspotItem hotspot);
    }

    public interface VisibilityListener {
        void onHotspotsHidden(HotspotImageView target);

        void onHotspotsShown(HotspotImageView target);
    }

    /**
     * A hotspot point on the image, in image pixels.
     */
    public static class HotspotItem {
        private final float x;
        private final float y;
        private String id;
        private String label;
        private Integer order;

        public HotspotItem(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Integer getOrder() {
            return order;
        }

        public void setOrder(Integer order) {
            this.order = order;
        }
    }
    //endregion
}
