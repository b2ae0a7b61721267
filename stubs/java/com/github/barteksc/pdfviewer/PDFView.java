// Stand-in for AndroidPdfViewer 2.x's PDFView: a plain renderer. It checks the PDF header, counts the
// page objects and draws that many blank numbered A4 sheets one below the other (dragged when swipe is on).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final float SPACING = 16f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private boolean swipeEnabled;
    private float lastY;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public Configurator fromBytes(final byte[] bytes) {
        return new Configurator(() -> bytes);
    }

    public Configurator fromFile(final File file) {
        return new Configurator(() -> FileUtils.readFileToByteArray(file));
    }

    private float pageHeight() {
        return getWidth() * 1.414f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        for (int i = 0; i < pageCount; i++) {
            float top = i * (pageHeight() + SPACING);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, top, getWidth(), top + pageHeight(), paint);
            paint.setColor(Color.GRAY);
            canvas.drawText((i + 1) + " / " + pageCount, getWidth() / 2f, top + pageHeight() / 2, paint);
        }
    }

    /**
     * Only vertical dragging is handled, clamped to the stack of sheets; the library's view also
     * zooms with a pinch or a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float max = Math.max(0, pageCount * (pageHeight() + SPACING) - getHeight());
            scrollTo(0, (int) Math.max(0, Math.min(max, getScrollY() + lastY - event.getY())));
        }
        lastY = event.getY();
        return true;
    }

    public class Configurator {
        private final Callable<byte[]> source;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private boolean enableSwipe = true;

        private Configurator(Callable<byte[]> source) {
            this.source = source;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        /**
         * Reads, checks and counts on the calling thread, and calls the listeners before
         * returning; the library decodes in a background task and reports back on the main thread
         * later.
         */
        public void load() {
            try {
                String text = new String(source.call(), "ISO-8859-1");
                if (!text.startsWith("%PDF-")) {
                    throw new IOException("Not a PDF document");
                }
                int pages = 0;
                for (Matcher m = PAGE.matcher(text); m.find(); ) {
                    pages++;
                }
                // Pages kept in compressed object streams can't be counted: one sheet is shown then.
                pageCount = Math.max(pages, 1);
                swipeEnabled = enableSwipe;
                scrollTo(0, 0);
                invalidate();
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(pageCount);
                }
            } catch (Exception e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
            }
        }
    }
}
