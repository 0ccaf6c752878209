/*
 * Draws a horizontal progress bar: a light gray background across the whole view, with a blue fill
 * from the left covering progress percent of the width. The view size is cached from
 * onSizeChanged.
 */
package com.lanreza.lsaie.jniq.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Meant as a percent from 0 to 100, but it is not clamped.
     */
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);                 //获取跟清晰的图像采样
        mPaint.setAntiAlias(true);              //设置抗锯齿
        mPaint.setStrokeWidth(10f);             //设置画笔宽度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        mPaint.setColor(Color.BLUE);
        // With a width of 300 and progress 40, the fill ends at 300 * 40 / 100f = 120 pixels.
        canvas.drawRect(0, 0, mWidth * progress / 100f, mHeight, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both stay 0 until the first layout, so nothing visible is drawn before then.
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
