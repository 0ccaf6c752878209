/*
 * Lets the user draw freehand strokes with a finger, with an eraser, undo and reset. Each touch
 * gesture builds one DrawPath holding its own copy of the current paint. When the finger lifts,
 * the stroke is painted onto an offscreen bitmap and appended to a history list. That list is the
 * source of truth: after undo, reset or a detach has discarded the bitmap, the bitmap is rebuilt
 * by replaying the list. A Listener is told whether any stroke remains after each change.
 */
package com.lanreza.lsaie.jniq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraffitiView extends View {
    /**
     * Each stroke carries its own Paint, so later color or eraser changes leave finished strokes
     * unchanged.
     */
    private static class DrawPath {
        public Path path;
        public Paint paint;
    }

    /**
     * Holds the rasterized finished strokes. It is null until the first onDraw at a positive size,
     * and again after a detach.
     */
    private Bitmap mDrawBitmap;
    private Canvas mPaintCanvas = null;
    /**
     * Finished strokes in drawing order; undo removes from the end.
     */
    private final List<DrawPath> mDrawPaths = new ArrayList<>();
    /**
     * The stroke being drawn; it is non-null only between ACTION_DOWN and ACTION_UP or
     * ACTION_CANCEL.
     */
    private DrawPath mDrawPath;
    private int mColor = Color.WHITE;
    private boolean mEraser;
    private Paint mPaint;
    private Paint mEraserPaint;
    private Listener mListener;

    public GraffitiView(Context context) {
        super(context);
        init();
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Before layout, width or height is 0, and both fields keep their previous values.
     */
    private void createBitmap() {
        int width = getWidth();
        int height = getHeight();

        if (width > 0 && height > 0) {
            mDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mPaintCanvas = new Canvas(mDrawBitmap);
        }
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(10f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);

        mEraserPaint = new Paint();
        mEraserPaint.setAlpha(0);
        mEraserPaint.setDither(true);
        mEraserPaint.setAntiAlias(true);
        mEraserPaint.setStrokeWidth(10f);
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
        // DST_IN keeps the destination scaled by the source alpha. With alpha 0, every pixel under
        // the stroke becomes transparent.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    private void recycleBitmap() {
        // The field is nulled only here, and that null is what makes onDraw rebuild the bitmap.
        if (mDrawBitmap != null && !mDrawBitmap.isRecycled()) {
            mDrawBitmap.recycle();
            mDrawBitmap = null;
        }
    }

    public Bitmap getDrawBitmap() {
        if (mDrawBitmap != null && !mDrawBitmap.isRecycled()) {
            // Returns a bitmap created from the drawing, or null once it has been recycled or was
            // never created.
            return Bitmap.createBitmap(mDrawBitmap);
        } else {
            return null;
        }
    }

    public boolean isDraw() {
        return !mDrawPaths.isEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mDrawBitmap == null) {
            createBitmap();
            // A bitmap recycled on detach is rebuilt from the kept strokes.
            for (DrawPath path : mDrawPaths) {
                mPaintCanvas.drawPath(path.path, path.paint);
            }
        }
        canvas.drawBitmap(mDrawBitmap, 0, 0, null);
        // The live stroke is painted into the bitmap after the bitmap has been drawn to the
        // screen, so it shows on the following frame.
        if (mDrawPath != null) {
            mPaintCanvas.drawPath(mDrawPath.path, mDrawPath.paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrawPath = new DrawPath();
                mDrawPath.path = new Path();
                // The paint is copied when the stroke starts, so setColor or setEraser mid-stroke
                // does not affect it.
                mDrawPath.paint = new Paint(mEraser ? mEraserPaint : mPaint);
                mDrawPath.path.moveTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mDrawPath.path.lineTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Commits the stroke to the bitmap and the history; a cancelled gesture is kept
                // just like a finished one.
                mPaintCanvas.drawPath(mDrawPath.path, mDrawPath.paint);
                mDrawPaths.add(mDrawPath);
                mDrawPath = null;
                invalidate();
                if (mListener != null) mListener.onRecordChange(true);
                break;
        }
        return true;
    }

    /**
     * Clears the history and replaces the bitmap with a blank one; the listener is told nothing is
     * drawn.
     */
    public void reset() {
        mDrawPaths.clear();
        recycleBitmap();
        createBitmap();
        invalidate();
        if (mListener != null) mListener.onRecordChange(false);
    }

    /**
     * Changes only strokes begun after this call.
     */
    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(color);
    }

    /**
     * Takes effect at the next ACTION_DOWN.
     */
    public void setEraser(boolean eraser) {
        mEraser = eraser;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns false when there is nothing to undo. For example, with three strokes the third is
     * dropped, and the first two are replayed in order onto a fresh bitmap.
     */
    public boolean undo() {
        if (mDrawPaths.isEmpty()) {
            return false;
        }

        mDrawPaths.remove(mDrawPaths.size() - 1);

        recycleBitmap();
        createBitmap();
        for (DrawPath path : mDrawPaths) {
            mPaintCanvas.drawPath(path.path, path.paint);
        }
        invalidate();

        if (mListener != null) {
            mListener.onRecordChange(!mDrawPaths.isEmpty());
        }

        return true;
    }

    public interface Listener {
        /**
         * isDraw is true while at least one stroke remains in the history.
         */
        void onRecordChange(boolean isDraw);
    }
}
