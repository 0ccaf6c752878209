/*
 * Draws a horizontal scale of five labels, from "0.25x" to "4x", with a long tick for each label
 * and short ticks between them, plus a circle marking the chosen label that the user can drag. On
 * the first draw, once the size is known, initXY fixes the tick positions. doDraw then paints the
 * ticks and snaps the circle onto the chosen long tick unless a drag is under way. onTouchEvent
 * moves the circle during a drag and on release picks the nearest label, whose index getCheckIndex
 * returns.
 */
package com.lanreza.lsaie.jniq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class SpeedView extends View {

    private final int mShortColor = Color.parseColor("#7A7A7A");    // 短刻度颜色
    /**
     * Labels for the five long ticks; mCheckIndex is an index into this array.
     */
    private final String[] mValue = {"0.25x", "0.5x", "1x", "2x", "4x"};

    /**
     * Index 0 to 4 into mValue; it starts at 2, the "1x" label.
     */
    private int mCheckIndex = 2; // 选中的刻度

    private Paint mPaint;               // 画笔
    /**
     * Holds a quarter of the width during initXY, then the gap between neighbouring ticks.
     */
    private float mGraduationInterval;  // 刻度间隔
    private float mGraduationStartX;    // 刻度线X轴起点
    private float mGraduationLastX;     // 刻度线X轴终点

    private float mStartY;          // 长刻度 开始Y坐标
    private float mStopY;           // 长刻度 结束Y坐标
    private float mGraduationTextY; // 刻度文字Y坐标

    private float mShortStopY;      // 短刻度 结束Y坐标
    private float mShortStartY;     // 短刻度 开始Y坐标

    /**
     * True while a drag that began on the circle is under way; doDraw then leaves the circle where
     * the finger put it instead of snapping it to a tick.
     */
    private boolean mIsScroll = false;      // 是否滑动

    private final PointF mDownPoint = new PointF(0, 0); // 按下坐标
    /**
     * Centre of the marker, set by doDraw when not dragging and moved by onTouchEvent while
     * dragging.
     */
    private final PointF mCirclePoint = new PointF(0, 0); // 圆坐标

    /**
     * Cleared by initXY so the layout math runs once, on the first draw.
     */
    private boolean mNeedInitXY = true;     // 是否需要初始化 xy坐标

    public SpeedView(Context context) {
        super(context);
        init();
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 绘图
     *
     * @param canvas 画布
     */
    private void doDraw(Canvas canvas) {
        // 41 ticks: every tenth one (i = 0, 10, 20, 30, 40) is long and carries label i / 10, and
        // the rest are short, giving nine short ticks between each pair of labels.
        for (int i = 0; i <= 40; i++) {
            // x坐标
            float x = mGraduationStartX + i * mGraduationInterval + mPaint.getStrokeWidth() / 2;
            if (i % 10 == 0) {
                // 长刻度
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
                mPaint.setStrokeWidth(QMUIDisplayHelper.dp2px(getContext(), 2));
                canvas.drawLine(x, mStartY, x, mStopY, mPaint);

                // 文字
                int index = i / 10;
                // Centres the label on its tick by shifting it left by half its measured width.
                float l = x - mPaint.measureText(mValue[index]) / 2;
                canvas.drawText(mValue[index], l, mGraduationTextY, mPaint);

                // 选中值，画圆
                if (mCheckIndex == index && !mIsScroll) {
                    // Places the circle centre halfway down the long tick of the chosen label.
                    mCirclePoint.set(x, mStopY / 2 + mStartY / 2);
                }
            } else {
                // 短刻度
                mPaint.setColor(mShortColor);
                mPaint.setStrokeCap(Paint.Cap.SQUARE);
                mPaint.setStrokeWidth(QMUIDisplayHelper.dp2px(getContext(), 1));
                canvas.drawLine(x, mShortStartY, x, mShortStopY, mPaint);
            }
        }

        // 画圆
        mPaint.setStyle(Paint.Style.FILL);
        // The circle is drawn after the ticks so it covers them: first a dark fill, then a green
        // outline with the same radius, half of mStopY.
        mPaint.setColor(Color.parseColor("#1E1F2F"));
        canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, mStopY / 2, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#5AC688"));
        canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, mStopY / 2, mPaint);

        // Back to FILL so labels drawn in the next pass are filled, since drawText follows the
        // paint style.
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 画笔初始化
     */
    private void init() {
        // One shared paint is reconfigured in doDraw for each kind of stroke; the 10 sp text size
        // is set only here.
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(QMUIDisplayHelper.sp2px(getContext(), 10));
        mPaint.setStrokeWidth(QMUIDisplayHelper.dp2px(getContext(), 2));
    }

    /**
     * 初始化 xy坐标
     */
    private void initXY() {
        // 初始化刻度坐标
        mNeedInitXY = false;
        // Long ticks run from 2 dp to 20 dp below the top, and short ticks from 9 dp to 15 dp.
        mStartY = QMUIDisplayHelper.dp2px(getContext(), 2);
        mStopY = mStartY + QMUIDisplayHelper.dp2px(getContext(), 18);
        mShortStartY = mStartY + QMUIDisplayHelper.dp2px(getContext(), 7);
        mShortStopY = mStartY + QMUIDisplayHelper.dp2px(getContext(), 13);

        // Computed here rather than in a constructor because getWidth and getHeight are only set
        // after layout; onDraw calls this before the first doDraw.
        mGraduationInterval = (float) getWidth() / 4;
        // The label baseline sits half a text size above the bottom edge.
        mGraduationTextY = getHeight() - mPaint.getTextSize() / 2;

        // 起点和终点
        mGraduationStartX = mPaint.measureText(mValue[0]) / 2;
        // The first tick sits half the first label's width from the left edge and the last tick
        // half the last label's width from the right edge, so both labels fit. Example: with width
        // 400 and labels 24 px and 20 px wide, the ticks run from 12 to 390 and are 378 / 40 =
        // 9.45 px apart.
        mGraduationLastX = mGraduationInterval * 4 - mPaint.measureText(mValue[4]) / 2;

        // 两个刻度间的距离
        mGraduationInterval = (mGraduationLastX - mGraduationStartX) / (4 * 10);
    }

    /**
     * Index of the selected label in mValue, 0 to 4; it changes only when a touch ends.
     */
    public int getCheckIndex() {
        return mCheckIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mNeedInitXY) initXY();

        doDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The circle is grabbed only if the touch lands within 50 px of its centre, both
                // across and down.
                RectF rectF = new RectF(mCirclePoint.x - 50, mCirclePoint.y - 50, mCirclePoint.x + 50, mCirclePoint.y + 50);
                if (rectF.contains(event.getX(), event.getY())) {
                    // 移动
                    mIsScroll = true;
                    mDownPoint.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsScroll) {
                    // Shifts the circle by the finger's movement since the last event, then clamps
                    // it between the first tick and 10 px short of the last.
                    mCirclePoint.x += event.getX() - mDownPoint.x;
                    if (mCirclePoint.x > mGraduationLastX - 10) {
                        mCirclePoint.x = mGraduationLastX - 10;
                    } else if (mCirclePoint.x < mGraduationStartX) {
                        mCirclePoint.x = mGraduationStartX;
                    }
                    mDownPoint.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsScroll = false;
                // The nearest long tick picks the index: the band edges lie halfway between the
                // ticks, measured from mGraduationStartX.
                float perLong = (mGraduationLastX - mGraduationStartX) / 4;
                // Example: with ticks from 12 to 392, perLong is 95 and the boundaries are 59.5,
                // 154.5, 249.5, 344.5 and 439.5, so a release at x = 150 selects index 1, the
                // "0.5x" label.
                for (int i = 1; i <= 5; i++) {
                    float c = mGraduationStartX + perLong * (i - 0.5f);
                    if (mCirclePoint.x <= c) {
                        mCheckIndex = i - 1;
                        break;
                    }
                    // A circle right of the last boundary selects the last label.
                    if (i == 5 && mCirclePoint.x > c) mCheckIndex = 4;
                }
                break;

        }

        // Redraws after every event; once mIsScroll is false, doDraw snaps the circle onto the
        // chosen tick.
        invalidate();

        // Consumes every event, so the view keeps receiving the move and up events of the gesture.
        return true;
    }
}
