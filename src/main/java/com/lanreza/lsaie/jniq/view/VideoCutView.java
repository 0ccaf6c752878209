/*
 * Lets the user trim a video by dragging two handles over a strip of frame thumbnails, and reports
 * the chosen start and end times. setListener supplies the duration and resets the range to the
 * whole clip. setVideoPath defers loading until after layout; at that point the right handle's
 * starting position becomes its rightmost limit and the strip is filled with frames. Each handle
 * drag clamps the handle and resizes the masks through refreshArea. Once a positive duration is
 * known, the drag also converts the handle position into a time and passes it to the listener with
 * the other end's time.
 */
package com.lanreza.lsaie.jniq.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.binding.RecyclerListBinding;
import com.lanreza.lsaie.jniq.util.VideoUtils;

public class VideoCutView extends FrameLayout {

    /**
     * Touch x inside the left handle when it was pressed; later moves are measured from it.
     */
    private float mLastLeftX;
    private float mLastRightX;

    /**
     * Starting x of the right handle, read when frames load; the right handle cannot move past it,
     * and it marks the end of the timeline in both time formulas.
     */
    private float mRightCutX;
    private RecyclerListBinding mBinding;

    private long mStartTime = 0;
    /**
     * Stays 0 until setListener supplies the duration.
     */
    private long mEndTime;
    private long mDuration = 0;

    private Listener mListener;

    public VideoCutView(Context context) {
        super(context);
        init();
    }

    public VideoCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 视频
     *
     * @param duration 时长
     * @param listener 监听器
     */
    public void setListener(long duration, Listener listener) {
        // Resets the range to the whole clip, 0 to duration, without moving the handles.
        this.mDuration = duration;
        this.mStartTime = 0;
        this.mEndTime = duration;
        this.mListener = listener;
    }

    /**
     * 预览视频
     *
     * @param path 视频地址
     */
    public void setVideoPath(String path) {
        // Posted so it runs after layout, when the handles' positions and widths are known.
        post(() -> loadVideoFrames(path));
    }

    /**
     * 视频帧
     *
     * @param videoPath 视频素材地址
     */
    private void loadVideoFrames(String videoPath) {
        mRightCutX = mBinding.rightImage.getX();

        // 隐藏两边遮罩
        ViewGroup.LayoutParams params = mBinding.emptyView.getLayoutParams();
        // Both outer masks start at zero width, so nothing is masked before a handle moves.
        params.width = 0;
        mBinding.emptyView.setLayoutParams(params);

        params = mBinding.footerView.getLayoutParams();
        params.width = 0;
        mBinding.footerView.setLayoutParams(params);

        float start = mBinding.leftImage.getWidth();
        params = mBinding.placeholderView.getLayoutParams();
        // The placeholder spans from the left handle's width to the right handle; that is the left
        // handle's right edge while the handle sits at x = 0.
        params.width = (int) (mRightCutX - start);
        mBinding.placeholderView.setLayoutParams(params);
        mBinding.placeholderView.setX(start);

        FrameAdapter adapter = new FrameAdapter();
        // Ten columns, so the ten frames requested below fill one row.
        mBinding.listView.setLayoutManager(new GridLayoutManager(getContext(), 10));
        mBinding.listView.setAdapter(adapter);
        VideoUtils.getCoverData(videoPath, 10, new VideoUtils.FrameCallback() {
            @Override
            public void loadItemFrame(Bitmap frame) {
                // post queues the add on this view's UI thread, whichever thread delivers the
                // frame.
                post(() -> adapter.addData(frame));
            }

            @Override
            public void loadOver() {

            }
        });
    }

    private void init() {
        // Inflates the layout and attaches it to this view; the handle listeners are set only
        // after the binding exists.
        mBinding = RecyclerListBinding.inflate(LayoutInflater.from(getContext()), this, true);

        initEvent();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvent() {
        mBinding.leftImage.setOnTouchListener((v, event) -> onLeftHandleTouch(v, event));
        mBinding.rightImage.setOnTouchListener((v, event) -> onRightHandleTouch(v, event));
    }

    /**
     * 左边手柄触摸
     */
    private boolean onLeftHandleTouch(View view, MotionEvent event) {
        float x = event.getX();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Keeps the grandparent and its ancestors from taking over the gesture while a
                    // handle is dragged; the catch covers a view without a grandparent, where
                    // getParent returns null.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // x is relative to the handle itself, not to this view.
                mLastLeftX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Because the handle moves with the finger, x relative to the handle falls back
                // towards the press point after each move, so measuring from the unchanged press
                // point gives the next step. Example: pressed at 10, the finger moves 5 px right,
                // x reads 15 and the handle moves 5, so the next x reads about 10 again.
                float offsetX = x - mLastLeftX;

                // Clamped between this view's left edge and the point where the handle meets the
                // right handle.
                if (mBinding.leftImage.getX() + offsetX < 0) {
                    mBinding.leftImage.setX(0);
                } else {
                    mBinding.leftImage.setX(Math.min(
                            mBinding.leftImage.getX() + offsetX, mBinding.rightImage.getX() - mBinding.leftImage.getWidth()
                    ));
                }
                refreshArea();

                // Skips the time update until setListener has given a positive duration; x = 0
                // gives a start of exactly 0.
                if (mListener != null && mDuration > 0) {
                    // Times run over the frame strip between the handles' outer edges. Example: with
                    // x = 100, mRightCutX = 520, a 20 px handle and duration 10000, the start is 2000.
                    mStartTime = mBinding.leftImage.getX() == 0 ? 0 : (long) (mBinding.leftImage.getX() / (mRightCutX - mBinding.leftImage.getWidth()) * mDuration);
                    mListener.onUpdateTime(mStartTime, mEndTime);
                }
                break;

        }

        return true;
    }

    /**
     * 右边手柄触控
     */
    private boolean onRightHandleTouch(View view, MotionEvent event) {
        float x = event.getX();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                try {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLastRightX = x;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                try {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float offsetX = x - mLastRightX;

                // Clamped between the left handle's right edge and mRightCutX.
                if (mBinding.rightImage.getX() + offsetX > mRightCutX) {
                    mBinding.rightImage.setX(mRightCutX);
                } else {
                    mBinding.rightImage.setX(Math.max(
                            mBinding.rightImage.getX() + offsetX, (mBinding.leftImage.getX() + mBinding.leftImage.getWidth())
                    ));
                }

                refreshArea();

                // At mRightCutX the end is exactly the duration, with no rounding from the
                // formula; the start is passed along unchanged.
                if (mListener != null && mDuration > 0) {
                    // Example: with x = 420, mRightCutX = 520, a 20 px handle and duration 10000,
                    // the end is 10000 - 100/500*10000 = 8000.
                    mEndTime = mBinding.rightImage.getX() == mRightCutX ? mDuration : (long) (mDuration - (mRightCutX - mBinding.rightImage.getX()) / (mRightCutX - mBinding.rightImage.getWidth()) * mDuration);
                    mListener.onUpdateTime(mStartTime, mEndTime);
                }

                break;
        }

        return true;
    }

    /**
     * 手柄移动后刷新遮罩
     */
    private void refreshArea() {
        // 剪切 左边区域
        ViewGroup.LayoutParams params = mBinding.emptyView.getLayoutParams();
        // The left mask is as wide as the left handle's x.
        params.width = (int) mBinding.leftImage.getX();
        mBinding.emptyView.setLayoutParams(params);

        // 剪切右边区域
        params = mBinding.footerView.getLayoutParams();
        // The right mask fills the space right of the right handle. Example: a view width of 540
        // with the handle at 420 and 20 px wide leaves 100 px.
        params.width = (int) (getWidth() - mBinding.rightImage.getX() - mBinding.rightImage.getWidth());
        mBinding.footerView.setLayoutParams(params);

        // The placeholder fills the gap between the two handles.
        float start = mBinding.leftImage.getX() + mBinding.leftImage.getWidth();
        params = mBinding.placeholderView.getLayoutParams();
        params.width = (int) (mBinding.rightImage.getX() - start);
        mBinding.placeholderView.setLayoutParams(params);
        mBinding.placeholderView.setX(start);
    }

    /**
     * 帧适配器
     */
    public static class FrameAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

        public FrameAdapter() {
            // Each item uses the item_image layout and shows one frame in its image view.
            super(R.layout.item_image);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Bitmap bitmap) {
            baseViewHolder.setImageBitmap(R.id.image, bitmap);
        }
    }

    /**
     * 监听器
     */
    public interface Listener {

        /**
         * Receives the current start and end in the units of the duration given to setListener, on
         * every handle move once that duration is positive.
         */
        void onUpdateTime(long start, long end);
    }

}
