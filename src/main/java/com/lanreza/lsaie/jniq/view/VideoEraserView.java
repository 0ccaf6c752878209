package com.lanreza.lsaie.jniq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Overlay laid over the video in which the user drags out the rectangle of the watermark to
 * remove. The rectangle is kept in view pixels; an all-zero rectangle means nothing is selected.
 */
public class VideoEraserView extends View {

    private final RectF mRectF = new RectF();
    private float mDownX;
    private float mDownY;
    private Paint mFillPaint;
    private Paint mBorderPaint;

    public VideoEraserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        // The same green as the border with 0x66 alpha, so the video stays visible under the
        // selection.
        mFillPaint.setColor(Color.parseColor("#665AC688"));

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#5AC688"));
        mBorderPaint.setStrokeWidth(QMUIDisplayHelper.dp2px(getContext(), 2));
    }

    /**
     * The selected rectangle in view pixels, inside 0..width and 0..height.
     */
    public RectF getRectF() {
        return mRectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A rectangle with zero width or height, including the all-zero one, is not drawn.
        if (mRectF.width() > 0 && mRectF.height() > 0) {
            canvas.drawRect(mRectF, mFillPaint);
            canvas.drawRect(mRectF, mBorderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Points are kept inside the view, so the rectangle never leaves the video area.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new drag starts a new selection.
                mDownX = x;
                mDownY = y;
                // The old selection disappears as soon as the finger goes down.
                mRectF.setEmpty();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // min and max order the corners, so dragging up or left still gives left <= right
                // and top <= bottom.
                mRectF.set(Math.min(mDownX, x), Math.min(mDownY, y),
                        Math.max(mDownX, x), Math.max(mDownY, y));
                // During MOVE an empty rectangle is kept, so the drag can still grow from it.
                if (event.getAction() != MotionEvent.ACTION_MOVE && mRectF.isEmpty()) {
                    // A tap without a drag selects nothing: the rectangle goes back to all zero.
                    mRectF.setEmpty();
                }
                invalidate();
                break;
        }
        // The touch is always consumed, so the whole gesture comes to this view.
        return true;
    }
}
