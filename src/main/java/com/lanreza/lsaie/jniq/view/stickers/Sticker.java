package com.lanreza.lsaie.jniq.view.stickers;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A sticker drawn by StickerView: its content has its own size and is placed on the view by a
 * matrix (move, scale and rotate).
 */
public abstract class Sticker {
    private final Matrix mMatrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Draws the content at its own size; the caller has already applied the matrix.
     */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // save and restore keep this sticker's matrix from applying to the next sticker drawn.
        canvas.save();
        canvas.concat(mMatrix);
        drawContent(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setMatrix(Matrix matrix) {
        // The values are copied, so the caller may change or reuse its matrix afterwards.
        mMatrix.set(matrix);
    }

    /**
     * The four corners in view coordinates: left-top, right-top, left-bottom, right-bottom.
     */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        mMatrix.mapPoints(points);
        return points;
    }

    public float[] getMappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        mMatrix.mapPoints(point);
        return point;
    }

    /**
     * Whether the view point lies on the sticker, tested in the sticker's own coordinates so a
     * rotated sticker is hit only on its content.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and a sticker with such a matrix is never
        // hit.
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
