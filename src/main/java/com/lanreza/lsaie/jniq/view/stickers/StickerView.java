/*
 * Keeps an ordered list of stickers and draws them in that order. Single-finger touches on the
 * selected sticker become move, zoom-rotate or delete, and touches on any sticker become select,
 * click or double-tap. A gesture's mode is chosen on ACTION_DOWN, and each move rebuilds the
 * sticker matrix from the matrix saved at that down. ACTION_UP reports the finished action and
 * passes the saved matrix so the listener can undo it. addSticker, remove and removeAllStickers
 * change the list directly, and every change in count is passed to the listener.
 */
package com.lanreza.lsaie.jniq.view.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds image and text stickers over the video. The selected sticker gets a border, a delete
 * button at its top-left corner and a zoom/rotate button at its bottom-right corner; dragging the
 * sticker itself moves it. While locked nothing can be touched and only the content is drawn, so
 * the view can be captured as a bitmap.
 */
public class StickerView extends View {
    /**
     * The touch mode of the current gesture. onTouchDown sets it, and it goes back to MODE_NONE at
     * the end of onTouchUp or on cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_DELETE = 3;

    /**
     * Later entries are drawn over earlier ones and are hit first.
     */
    private final List<Sticker> mStickers = new ArrayList<>();
    /**
     * The selected sticker, the only one with a border and buttons. It is null when nothing is
     * selected.
     */
    private Sticker mCurrentSticker;
    private boolean mLocked;
    private OnStickerOperationListener mListener;

    private Paint mBorderPaint;
    private Paint mIconPaint;
    private Paint mIconLinePaint;
    /**
     * The radius of both buttons. Touches count within 1.5 times this radius, as isOnIcon shows.
     */
    private float mIconRadius;
    /**
     * A move shorter than this many pixels still counts as a tap.
     */
    private int mTouchSlop;

    private int mMode = MODE_NONE;
    private float mDownX;
    private float mDownY;
    /**
     * Set once the finger passes the touch slop. It tells a drag or zoom apart from a tap.
     */
    private boolean mMoved;
    /**
     * The touched sticker's matrix at ACTION_DOWN. Moves are applied to a copy of it, and
     * onTouchUp reports it as the state before the change.
     */
    private final Matrix mDownMatrix = new Matrix();
    /**
     * The sticker's centre in view pixels at the start of a zoom. It stays fixed as the pivot for
     * the whole gesture.
     */
    private final float[] mCenter = new float[2];
    /**
     * The finger's distance and angle to mCenter at the start of a zoom. Later moves are measured
     * against them.
     */
    private float mDownDistance;
    private float mDownAngle;
    /**
     * The last single-tapped sticker and the event time of that tap, used to detect a double tap.
     */
    private Sticker mLastClickedSticker;
    private long mLastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(QMUIDisplayHelper.dp2px(getContext(), 1));

        mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconPaint.setColor(Color.parseColor("#5AC688"));
        mIconPaint.setStyle(Paint.Style.FILL);

        mIconLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconLinePaint.setColor(Color.WHITE);
        mIconLinePaint.setStyle(Paint.Style.STROKE);
        mIconLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mIconLinePaint.setStrokeWidth(QMUIDisplayHelper.dp2px(getContext(), 2));

        mIconRadius = QMUIDisplayHelper.dp2px(getContext(), 12);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        mListener = listener;
    }

    public boolean hasSticker() {
        return !mStickers.isEmpty();
    }

    public Sticker getCurrentSticker() {
        return mCurrentSticker;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    /**
     * Adds a sticker and selects it. With needPosition the sticker is centred in the view and
     * scaled down to at most half of it; without it the sticker keeps its own matrix (used to put
     * a deleted sticker back where it was).
     */
    public void addSticker(Sticker sticker, boolean needPosition) {
        // Positioning is skipped before layout, while the view still has zero size. Example: a
        // view of 1080x1920 and a sticker of 800x400 give min(1.35, 4.8) / 2 = 0.675, so the
        // sticker is drawn at 540x270 and moved by (270, 825) to the middle. A 200x100 sticker
        // gets min(1, 2.7) = 1 and keeps its own size.
        if (needPosition && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(),
                    getHeight() / (float) sticker.getHeight()) / 2f);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                    (getHeight() - sticker.getHeight() * scale) / 2f);
            sticker.setMatrix(matrix);
        }
        // The new sticker goes last, so it is drawn on top and hit first.
        mStickers.add(sticker);
        mCurrentSticker = sticker;
        invalidate();
        if (mListener != null) {
            mListener.onStickerSizeChange(mStickers.size());
        }
    }

    /**
     * Takes a sticker away without reporting a deletion, so undoing an addition leaves no delete
     * record behind.
     */
    public void remove(Sticker sticker) {
        // For a sticker that is not in the list, nothing changes and nothing is reported.
        if (mStickers.remove(sticker)) {
            if (mCurrentSticker == sticker) {
                mCurrentSticker = null;
            }
            invalidate();
            if (mListener != null) {
                mListener.onStickerSizeChange(mStickers.size());
            }
        }
    }

    public void removeAllStickers() {
        // Clears the list without any onStickerDeleted calls. It reports a count of 0 even when
        // the list was already empty.
        mStickers.clear();
        mCurrentSticker = null;
        invalidate();
        if (mListener != null) {
            mListener.onStickerSizeChange(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        // The border and buttons follow the mapped corners, so they turn and scale with the
        // sticker.
        if (!mLocked && mCurrentSticker != null) {
            float[] c = mCurrentSticker.getMappedCorners();
            // Corners: 0,1 left-top; 2,3 right-top; 4,5 left-bottom; 6,7 right-bottom.
            canvas.drawLine(c[0], c[1], c[2], c[3], mBorderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], mBorderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], mBorderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], mBorderPaint);

            // Delete button: a cross.
            float d = mIconRadius / 2.5f;
            canvas.drawCircle(c[0], c[1], mIconRadius, mIconPaint);
            // Two diagonals of half-length d = radius / 2.5 form the cross; with the 12 dp radius,
            // d is 4.8 dp.
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, mIconLinePaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, mIconLinePaint);

            // Zoom/rotate button: a diagonal double arrow.
            canvas.drawCircle(c[6], c[7], mIconRadius, mIconPaint);
            canvas.drawLine(c[6] - d, c[7] - d, c[6] + d, c[7] + d, mIconLinePaint);
            // Short strokes 0.75 d long, along x and along y at both ends of the diagonal, form
            // the arrow heads.
            canvas.drawLine(c[6] - d, c[7] - d, c[6] - d / 4, c[7] - d, mIconLinePaint);
            canvas.drawLine(c[6] - d, c[7] - d, c[6] - d, c[7] - d / 4, mIconLinePaint);
            canvas.drawLine(c[6] + d, c[7] + d, c[6] + d / 4, c[7] + d, mIconLinePaint);
            canvas.drawLine(c[6] + d, c[7] + d, c[6] + d, c[7] + d / 4, mIconLinePaint);
        }
    }

    private boolean isOnIcon(float x, float y, float iconX, float iconY) {
        float dx = x - iconX;
        float dy = y - iconY;
        // Squared distances are compared, so no square root is needed. 2.25 is 1.5 squared, so the
        // touch area reaches 1.5 times the drawn radius, which is 18 dp for the 12 dp buttons.
        return dx * dx + dy * dy <= mIconRadius * mIconRadius * 2.25f;
    }

    private Sticker findStickerAt(float x, float y) {
        // The newest sticker is drawn on top, so it is hit first.
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    private float distanceToCenter(float x, float y) {
        // The distance from the zoom centre, used as the base of the scale ratio.
        return (float) Math.hypot(x - mCenter[0], y - mCenter[1]);
    }

    private float angleToCenter(float x, float y) {
        // The touch's angle in degrees around the zoom centre. Because y grows downward on screen,
        // a larger angle means a clockwise turn.
        return (float) Math.toDegrees(Math.atan2(y - mCenter[1], x - mCenter[0]));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            // Returning false for ACTION_DOWN leaves the whole gesture unhandled here, so it can
            // go to views beneath or to the parent.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Only the first pointer's position is read, and extra pointer actions fall outside the
        // switch, so a second finger starts no pinch.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                break;
        }
        return true;
    }

    private void onTouchDown(float x, float y) {
        mDownX = x;
        mDownY = y;
        mMoved = false;
        mMode = MODE_NONE;
        if (mCurrentSticker != null) {
            float[] c = mCurrentSticker.getMappedCorners();
            // The delete button is checked before the zoom button, so on a sticker small enough
            // for the buttons to overlap, delete wins. Both buttons work only for the sticker
            // already selected.
            if (isOnIcon(x, y, c[0], c[1])) {
                mMode = MODE_DELETE;
                return;
            }
            if (isOnIcon(x, y, c[6], c[7])) {
                mMode = MODE_ZOOM;
                // The zoom saves the pivot and the starting distance and angle, so each move can
                // rebuild scale and rotation from the down state.
                mDownMatrix.set(mCurrentSticker.getMatrix());
                float[] center = mCurrentSticker.getMappedCenter();
                mCenter[0] = center[0];
                mCenter[1] = center[1];
                mDownDistance = distanceToCenter(x, y);
                mDownAngle = angleToCenter(x, y);
                return;
            }
        }
        // A touch on neither button selects the top sticker under the finger. A touch on empty
        // space clears the selection without telling the listener.
        Sticker sticker = findStickerAt(x, y);
        mCurrentSticker = sticker;
        if (sticker != null) {
            mMode = MODE_DRAG;
            mDownMatrix.set(sticker.getMatrix());
            if (mListener != null) {
                mListener.onCheckedSticker(sticker);
            }
        }
        invalidate();
    }

    private void onTouchMove(float x, float y) {
        // Once past the slop, the flag stays set. The first applied move includes the distance
        // covered within the slop, so the sticker jumps to the finger instead of trailing behind
        // it.
        if (!mMoved && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
            mMoved = true;
        }
        // In delete mode neither branch below applies either, so the finger can slide off the
        // button without any effect.
        if (!mMoved || mCurrentSticker == null) {
            return;
        }
        if (mMode == MODE_DRAG) {
            Matrix matrix = new Matrix(mDownMatrix);
            // The total offset from the down point is applied to a fresh copy of the down matrix,
            // so small errors do not add up over many moves.
            matrix.postTranslate(x - mDownX, y - mDownY);
            mCurrentSticker.setMatrix(matrix);
            invalidate();
        } else if (mMode == MODE_ZOOM && mDownDistance > 0) {
            // Example: the finger went down 100 px from the centre and is now 150 px away, a
            // quarter turn further on. That gives scale 1.5 and 90 degrees, both about the centre,
            // so the centre stays in place. A down point exactly on the centre leaves
            // mDownDistance at 0, and the zoom is skipped.
            float scale = distanceToCenter(x, y) / mDownDistance;
            Matrix matrix = new Matrix(mDownMatrix);
            matrix.postScale(scale, scale, mCenter[0], mCenter[1]);
            matrix.postRotate(angleToCenter(x, y) - mDownAngle, mCenter[0], mCenter[1]);
            mCurrentSticker.setMatrix(matrix);
            invalidate();
        }
    }

    private void onTouchUp(float x, float y, long time) {
        Sticker sticker = mCurrentSticker;
        if (sticker == null) {
            mMode = MODE_NONE;
            return;
        }
        if (mMode == MODE_DELETE) {
            float[] c = sticker.getMappedCorners();
            // The sticker is removed only if the finger lifts while still on the delete button, so
            // sliding off cancels. The listener gets the sticker so it can undo the deletion.
            if (isOnIcon(x, y, c[0], c[1])) {
                mStickers.remove(sticker);
                mCurrentSticker = null;
                invalidate();
                if (mListener != null) {
                    mListener.onStickerDeleted(sticker);
                    mListener.onStickerSizeChange(mStickers.size());
                }
            }
        } else if (mMode == MODE_ZOOM) {
            // Tapping the zoom button without moving reports nothing.
            if (mMoved && mListener != null) {
                mListener.onStickerZoomFinished(sticker, mDownMatrix);
            }
        } else if (mMode == MODE_DRAG) {
            // mDownMatrix still holds the matrix from before the drag.
            if (mMoved) {
                if (mListener != null) {
                    mListener.onStickerDragFinished(sticker, mDownMatrix);
                }
            } else {
                // Two taps on the same sticker without movement, whose ACTION_UP event times are
                // within the double-tap timeout, form a double tap.
                boolean doubleTap = sticker == mLastClickedSticker
                        && time - mLastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                // After a double tap the record is cleared, so a third tap counts as a new first
                // tap. A tap on another sticker starts over with that sticker.
                mLastClickedSticker = doubleTap ? null : sticker;
                mLastClickTime = time;
                if (mListener != null) {
                    if (doubleTap) {
                        mListener.onStickerDoubleTapped(sticker);
                        // A double-tapped text sticker also asks to be edited, after the
                        // double-tap report.
                        if (sticker instanceof TextSticker) {
                            mListener.onTextStickerEditClicked(sticker);
                        }
                    } else {
                        mListener.onStickerClicked(sticker);
                    }
                }
            }
        }
        mMode = MODE_NONE;
    }

    /**
     * The touch callbacks fire from onTouchDown and onTouchUp. A deletion from the button is
     * followed by onStickerSizeChange.
     */
    public interface OnStickerOperationListener {
        /**
         * The number of stickers changed.
         */
        void onStickerSizeChange(int size);

        /**
         * Called after onStickerDoubleTapped when the double-tapped sticker is a TextSticker.
         */
        void onTextStickerEditClicked(Sticker sticker);

        /**
         * Called for a tap that stayed within the touch slop and was not the second tap of a
         * double tap.
         */
        void onStickerClicked(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        /**
         * A drag ended; matrix is the sticker's matrix from before the drag.
         */
        void onStickerDragFinished(Sticker sticker, Matrix matrix);

        /**
         * The delete button removed the sticker.
         */
        void onStickerDeleted(Sticker sticker);

        /**
         * A zoom/rotate ended; matrix is the sticker's matrix from before it.
         */
        void onStickerZoomFinished(Sticker sticker, Matrix matrix);

        /**
         * A touch selected the sticker.
         */
        void onCheckedSticker(Sticker sticker);
    }
}
