/*
 * Lets the RecyclerView measure itself normally, then caps the measured width and height at the
 * limits read from XML attributes. The limits are set only at construction and have no setter.
 */
package com.lanreza.lsaie.jniq.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.lsaie.jniq.R;

/**
 * RecyclerView whose measured height and width are capped by the optional mlrv_maxHeight and
 * mlrv_maxWidth attributes.
 */
public class MaxLimitRecyclerView extends RecyclerView {
    /**
     * A value of 0 or below means that dimension is not capped.
     */
    private int mMaxHeight;
    private int mMaxWidth;

    public MaxLimitRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxLimitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        if (getContext() == null) return;
        // A view created in code without attributes keeps both limits at 0, so it behaves as a
        // plain RecyclerView.
        if (attrs == null) return;

        TypedArray array = null;
        try {
            array = getContext().obtainStyledAttributes(attrs, R.styleable.MaxLimitRecyclerView);
            if (array.hasValue(R.styleable.MaxLimitRecyclerView_mlrv_maxHeight)) {
                // getDimensionPixelOffset converts the dimension to whole pixels by truncation.
                mMaxHeight = array.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_mlrv_maxHeight, -1);
            }
            if (array.hasValue(R.styleable.MaxLimitRecyclerView_mlrv_maxWidth)) {
                mMaxWidth = array.getDimensionPixelOffset(R.styleable.MaxLimitRecyclerView_mlrv_maxWidth, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (array != null) array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // super runs first so the measured size reflects the content. With a max height of 600px,
        // content needing 900px measures 600, and content needing 400px stays 400.
        super.onMeasure(widthSpec, heightSpec);

        boolean remeasure = false;
        int finalWidth = getMeasuredWidth();
        int finalHeight = getMeasuredHeight();

        if (mMaxHeight > 0) {
            remeasure = true;
            if (finalHeight > mMaxHeight) {
                finalHeight = mMaxHeight;
            }
        }

        if (mMaxWidth > 0) {
            remeasure = true;
            if (finalWidth > mMaxWidth) {
                finalWidth = mMaxWidth;
            }
        }

        if (remeasure) {
            // This is called whenever any limit is set, even if neither size changed.
            setMeasuredDimension(finalWidth, finalHeight);
        }
    }
}
