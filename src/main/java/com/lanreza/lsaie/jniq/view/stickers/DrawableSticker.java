/*
 * A sticker whose content is a Drawable, drawn at the drawable's intrinsic size.
 */
package com.lanreza.lsaie.jniq.view.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An image sticker.
 */
public class DrawableSticker extends Sticker {
    private final Drawable mDrawable;

    public DrawableSticker(Drawable drawable) {
        mDrawable = drawable;
        // The bounds are fixed once here to 0..width and 0..height, the same box Sticker uses for
        // its corners, centre and hit test.
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        mDrawable.draw(canvas);
    }
}
